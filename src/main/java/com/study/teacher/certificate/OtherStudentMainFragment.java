/*
 * Shows another student's profile: a header with name, description, level progress, avatar and
 * counters, above a paged list of that student's questions. The student arrives as JSON in the
 * hosting activity's "intent_student" extra and is drawn at once. It is then fetched again through
 * StudentApi, and StudentInfoCallback redraws it. Questions come 15 at a time from cursorWeight,
 * and StudentQuestionsCallback writes into adapter, cursorWeight and listView, so these
 * package-private fields are shared with it. A refresh resets the cursor before loading, while
 * load-more continues from the cursor the previous page left.
 */
package com.study.teacher.certificate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.study.library.api.StudentApi;
import com.study.library.dialog.ScaleImageDialog;
import com.study.library.model.Question;
import com.study.library.model.QuestionStatus;
import com.study.library.model.Student;
import com.study.library.model.Subject;
import com.study.library.view.RefreshLoadMoreListView;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.LoginActivity;
import com.study.teacher.ui.QuestionDetailActivity;
import com.study.teacher.ui.RechargeToStudentActivity;
import com.study.teacher.ui.circle.StudentCircleOfOnePersonActivity;
import com.study.teacher.viewholder.StudentQuestionHolder;
import com.tomkey.commons.adapter.ModelAdapter;
import com.tomkey.commons.base.AndFragment;

public class OtherStudentMainFragment extends AndFragment implements View.OnClickListener,AdapterView.OnItemClickListener,RefreshLoadMoreListView.RefreshLoadMoreListener {

    /**
     * Read by StudentQuestionsCallback to stop the refresh indicator, set the footer text and set
     * whether more pages exist.
     */
    RefreshLoadMoreListView listView;

    /**
     * Replaced on a refresh and appended to on load-more by StudentQuestionsCallback.
     */
    ModelAdapter<Question> adapter;

    /**
     * Stays null when the intent has no "intent_student" extra; every load and most clicks check
     * for null first.
     */
    Student student;

    /**
     * Must stay 0, because StudentQuestionsCallback treats mode 0 as "replace the list" and any
     * other value as "append".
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

        // Passing false makes the header unselectable, but it still takes list position 0, which
        // onItemClick subtracts.
        listView.getRefreshableView().addHeaderView(headerView, null, false);
        // The shared profile header is adapted for a student: the message row, certificate tag and
        // school are hidden, and the student-client message row is shown instead.
        aq.id(headerView).id(R.id.msg_rl).gone();
        aq.id(headerView).id(R.id.certificate_tag_img).gone();
        aq.id(headerView).id(R.id.school).gone();
        aq.id(headerView).id(R.id.head_img).clicked(this);

        aq.id(headerView).id(R.id.msg_rl_student_client).visible();
        aq.id(headerView).id(R.id.goto_post_ll).clicked(this);
        aq.id(headerView).id(R.id.recharge_tv).clicked(this);

        adapter = new ModelAdapter<Question>(getActivity(), R.layout.listitem_main, StudentQuestionHolder.class);
        adapter.addClickListener(R.id.photo_tv);
        listView.setAdapter(adapter);
        listView.setRefreshLoadMoreListener(this);

        listView.setOnItemClickListener(this);

        //data init
        Intent intent = getActivity().getIntent();
        // Without the extra, the student stays null, so rendering and both loads do nothing and
        // the screen stays empty.
        if (intent.hasExtra("intent_student")){
            student = JSON.parseObject(intent.getStringExtra("intent_student"), Student.class);
        }
        // Shows the passed-in data right away, then asks the server for a fresh copy. The cursor
        // must be set before loadQuestions, because it is sent as the paging start.
        renderStudent(student);
        loadStudent();
        cursorWeight = Long.MAX_VALUE;
        loadQuestions(refreshMode);
    }

    /**
     * A null argument is ignored. Otherwise the argument becomes the current student, so the
     * callback's server copy replaces the intent copy.
     */
    void renderStudent(Student student){
        if(student != null){
            this.student = student;
            aq.id(R.id.user_name).text(""+student.getName());
            if (!TextUtils.isEmpty(student.getDescription())){
                aq.id(R.id.user_describe).text(student.getDescription());
            }else {
                aq.id(R.id.user_describe).text(R.string.student_describe);
            }

            // Concatenating with "" turns the int into text; a bare int passed to text() is taken
            // as a string resource id, as with R.string.student_describe above.
            aq.id(R.id.level_tv).text(""+student.getLevel());
            aq.id(R.id.level_title).text(student.getLevelName(getActivity()));

            // The bar shows progress within the current level as a percent. Example: start 100,
            // next 200 and experience 150 give 50 * 100 / 100 = 50. A zero interval skips the
            // update and avoids dividing by zero.
            int lev_interval = student.getNextExperience() - student.getStartExperience();
            if(lev_interval != 0){
                int cur_exp = student.getExperience() - student.getStartExperience();
                int progress = cur_exp * 100 / lev_interval;
                aq.id(R.id.level_progressbar).getProgressBar().setProgress(progress);
            }

            // Tests the full avatar but loads the small one; with no avatar, the cached head_bg
            // drawable is used.
            if(!TextUtils.isEmpty(student.getAvatar())){
                aq.id(R.id.head_img).image(student.getSmallAvatar());
            }else{
                aq.id(R.id.head_img).image(aq.getCachedImage(R.drawable.head_bg));
            }

            //counter data
            aq.id(R.id.question_num_tv).text(""+student.getQuestionCount());
            aq.id(R.id.post_num_tv).text(""+student.getPostCount());

        }
    }

    private void loadStudent(){
        if (student != null){
            StudentApi.getStudent(aq, new StudentInfoCallback(this), this.student.getId());
        }
    }

    @Override
    
    public void onResume() {
        super.onResume();
    }

    private void loadQuestions(int mode) {
        if (student != null){
            // The page size of 15 must match the check in StudentQuestionsCallback that decides
            // whether more pages exist.
            StudentApi.getStudentQuestions(aq, new StudentQuestionsCallback(this, mode), this.student.getId(), cursorWeight, 15, QuestionStatus.ANSWERED_PAID, Subject.ALL);
        }
    }

    @Override
    public void onRefresh() {
        // Stamps the pull-to-refresh header with the current date and time in abbreviated form.
        final String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // Resetting the cursor makes the request start over, and refreshMode makes the result
        // replace the list.
        cursorWeight = Long.MAX_VALUE;
        loadQuestions(refreshMode);
    }

    @Override
    public void onMore() {
        // Keeps the current cursorWeight, which the last page set to the weight of its final
        // question.
        loadQuestions(loadMoreMode);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns the list position into an adapter index: with one header, position 1 becomes item
        // 0, and the header itself becomes -1, which the range check rejects.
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
                if (student != null){
                    new ScaleImageDialog(getActivity()).show(student.getSmallAvatar(),student.getAvatar(),aq);
                }
                break;
            case R.id.goto_post_ll:
                Intent intent = new Intent(getActivity(), StudentCircleOfOnePersonActivity.class);
                // Sends the student as JSON under the same key this fragment reads.
                intent.putExtra("intent_student", JSON.toJSONString(student));
                startActivity(intent);
                break;
            case R.id.recharge_tv:
                // Recharging needs a session; a visitor who is not logged in goes to login, and a
                // logged-in one gets the recharge screen with this student's id.
                if (!SessionManager.getInstance().isLoggedIn()) {
                    startActivityClass(LoginActivity.class);
                } else if (student != null){
                    startActivity(new Intent(getActivity(), RechargeToStudentActivity.class).putExtra("studentId", student.getId()));
                }
                break;
        }
    }
}
