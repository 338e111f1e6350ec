/*
 * Shows another teacher's profile: a header with name, description, identity text, level,
 * certificate tag and answer count, above a paged list of that teacher's questions. The teacher is
 * read from the "intent_teacher" extra and drawn at once. It is then fetched again through
 * TeacherApi, and TeacherInfoCallback redraws it. Questions load 15 at a time from cursorWeight,
 * filtered by AnswerStatus.PAID. TeacherQuestionsCallback shares adapter, listView and
 * cursorWeight to replace or extend the list and move the cursor.
 */
package com.study.teacher.certificate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.study.library.api.TeacherApi;
import com.study.library.dialog.ScaleImageDialog;
import com.study.library.model.AnswerStatus;
import com.study.library.model.CertificateStatus;
import com.study.library.model.Question;
import com.study.library.model.Tag;
import com.study.library.model.Teacher;
import com.study.library.view.RefreshLoadMoreListView;
import com.study.teacher.R;
import com.study.teacher.ui.QuestionDetailActivity;
import com.study.teacher.viewholder.StudentQuestionHolder;
import com.tomkey.commons.adapter.ModelAdapter;
import com.tomkey.commons.base.AndFragment;

public class OtherTeacherMainFragment extends AndFragment implements View.OnClickListener,AdapterView.OnItemClickListener,RefreshLoadMoreListView.RefreshLoadMoreListener {

    /**
     * Shared with TeacherQuestionsCallback, which stops its refresh indicator, sets the footer and
     * sets whether more pages exist.
     */
    RefreshLoadMoreListView listView;

    ModelAdapter<Question> adapter;

    /**
     * Null unless the intent carried "intent_teacher"; loads, the avatar click and the long-press
     * toast all check for this.
     */
    Teacher teacher;

    /**
     * The value 0 is what TeacherQuestionsCallback tests to choose replacing over appending.
     */
    private final int refreshMode = 0;
    private final int loadMoreMode = 1;

    /**
     * The weight of last question which is used to download next page of questions.
     */
    Long cursorWeight;

    @Override
    public void onRefreshUI() {

    }

    @Override
    
    protected int contentView() {
        return R.layout.fragment_other_personal_main;
    }

    @Override
    
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
    }

    @Override
    
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
        super.onViewCreated(view, savedInstanceState);
        listView = (RefreshLoadMoreListView) view.findViewById(R.id.rlm_lv);
        //headerView init

        View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.item_person_center_head, null);

        // The header is unselectable but still counts as a list position, which is why onItemClick
        // subtracts the header count.
        listView.getRefreshableView().addHeaderView(headerView, null, false);
        aq.id(headerView).id(R.id.msg_rl).visible();
        aq.id(headerView).id(R.id.head_img).clicked(this);

        adapter = new ModelAdapter<Question>(getActivity(), R.layout.listitem_main, StudentQuestionHolder.class);
        // Rows report clicks on their avatar and photo views, in addition to the row click handled
        // by onItemClick.
        adapter.addClickListener(R.id.avatar_iv);
        adapter.addClickListener(R.id.photo_tv);
        listView.setAdapter(adapter);
        listView.setRefreshLoadMoreListener(this);

        listView.setOnItemClickListener(this);
        // A long press on the school text shows the teacher's id through
        // TeacherIdLongClickListener.
        aq.id(R.id.school).longClicked(new TeacherIdLongClickListener(this));

        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("intent_teacher")){
            teacher = JSON.parseObject(intent.getStringExtra("intent_teacher"), Teacher.class);
        }
        // Draws the intent copy first, then fetches a fresh one. The cursor is set before the
        // first page request, which sends it.
        renderTeacher(teacher);
        loadTeacher();
        cursorWeight = Long.MAX_VALUE;

        loadQuestions(refreshMode);
    }

    /**
     * Ignores null. Otherwise it stores the argument as the current teacher, so server data from
     * TeacherInfoCallback replaces the intent copy.
     */
    void renderTeacher(Teacher teacher){
        if(teacher != null){
            this.teacher = teacher;
            aq.id(R.id.user_name).text(""+teacher.getName());
            if (!TextUtils.isEmpty(teacher.getDescription())){
                aq.id(R.id.user_describe).text(teacher.getDescription());
            }else {
                aq.id(R.id.user_describe).text(R.string.teacher_describe);
            }
            if(!TextUtils.isEmpty(teacher.getAvatar())){
                aq.id(R.id.head_img).image(teacher.getSmallAvatar());
            }else{
                aq.id(R.id.head_img).image(aq.getCachedImage(R.drawable.head_bg));
            }

            // An empty identity sets the text to "" explicitly, so an earlier value is not left on
            // screen.
            if(TextUtils.isEmpty(teacher.getIdentityDesc())){
                aq.id(R.id.school).text("");
            }else{
                aq.id(R.id.school).text(teacher.getIdentityDesc());
            }

            // The "" prefix makes the level text; a bare int would be read as a resource id, like
            // R.string.teacher_describe above.
            aq.id(R.id.level_tv).text(""+teacher.getLevel());
            aq.id(R.id.level_title).text(teacher.getLevelName(getActivity()));

            // Percent progress through the current level: start 0, next 40 and experience 10 give
            // 10 * 100 / 40 = 25. A zero interval leaves the bar unchanged instead of dividing by
            // zero.
            int lev_interval = teacher.getNextExperience() - teacher.getStartExperience();
            if(lev_interval != 0){
                int cur_exp = teacher.getExperience() - teacher.getStartExperience();
                int progress = cur_exp * 100 / lev_interval;
                aq.id(R.id.level_progressbar).getProgressBar().setProgress(progress);
            }

            //counter data
            aq.id(R.id.msg_rl).visible();
            // Header title carrying the teacher's total count, for example a count of 12 becomes
            // "老师的回答(共12条)".
            aq.id(R.id.des_title_tv).text("老师的回答(共"+teacher.getQuestionCount()+"条)");

            Tag tag = teacher.getTags();
            // The tag shows only when the teacher has tags with a certificate whose status is
            // SUCCESS; in every other case it is hidden.
            if(tag != null && tag.getCertificate() != null && tag.getCertificate().getStatus() == CertificateStatus.SUCCESS){
                aq.id(R.id.certificate_tag_img).visible();
                aq.id(R.id.certificate_tag_img).text(teacher.getIdentityString());
            }else{
                aq.id(R.id.certificate_tag_img).gone();
            }
        }
    }

    private void loadTeacher(){
        if (teacher != null){
            TeacherApi.getTeacher(aq, new TeacherInfoCallback(this), teacher.getId());
        }
    }

    @Override
    
    public void onResume() {
        super.onResume();
    }

    private void loadQuestions(int mode) {
        if (teacher != null){
            // The page size of 15 must match TeacherQuestionsCallback's full-page check; the
            // answer status is sent as its string form.
            TeacherApi.getTeacherQuestions(aq, new TeacherQuestionsCallback(this, mode), this.teacher.getId(), cursorWeight, 15, AnswerStatus.PAID.toString());
        }
    }

    @Override
    public void onRefresh() {
        final String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // Resetting the cursor restarts paging from the top, and refreshMode makes the callback
        // replace the list.
        cursorWeight = Long.MAX_VALUE;
        loadQuestions(refreshMode);
    }

    @Override
    public void onMore() {
        // Continues from the weight of the last question that was received.
        loadQuestions(loadMoreMode);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header rows to get an adapter index; a header tap gives a negative value
        // and is ignored.
        position-=listView.getRefreshableView().getHeaderViewsCount();
        if(position >= 0 && position < adapter.getCount()){
            Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
            intent.putExtra("question", JSON.toJSONString(adapter.getItem(position)));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_img:
                if (teacher != null){
                    new ScaleImageDialog(getActivity()).show(teacher.getSmallAvatar(),teacher.getAvatar(),aq);
                }
                break;
        }
    }
}
