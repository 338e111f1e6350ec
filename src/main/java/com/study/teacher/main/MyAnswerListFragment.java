/*
 * Lists the questions the logged-in teacher has taken, filtered by the answer_type argument, in a
 * pull-to-refresh list loaded 15 at a time. A refresh resets the cursor to Long.MAX_VALUE and
 * replaces the list. Loading more keeps the cursor that MyAnswerCallback moved to the last
 * question's weight and appends to the list. Tapping a question opens ResponderActivity while it
 * is still being answered, and QuestionDetailOfMyActivity otherwise.
 */
package com.study.teacher.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.study.library.api.TeacherApi;
import com.study.library.model.Question;
import com.study.library.model.QuestionStatus;
import com.study.library.view.RefreshLoadMoreListView;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.QuestionDetailOfMyActivity;
import com.study.teacher.ui.ResponderActivity;
import com.study.teacher.viewholder.QuestionItemHolder;
import com.tomkey.commons.adapter.ModelAdapter;
import com.tomkey.commons.base.AndFragment;

public class MyAnswerListFragment extends AndFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshLoadMoreListView.RefreshLoadMoreListener {

    RefreshLoadMoreListView listView;
    ModelAdapter<Question> adapter;
    /**
     * This filter is sent with each request; it stays null when the arguments lack answer_type,
     * and that null is then sent.
     */
    private String answerType;
    /**
     * Holds Long.MAX_VALUE before the first page and after each refresh, then the weight of the
     * last question received.
     */
    Long cursor;// 游标

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int contentView() {
        return R.layout.fragment_my_answer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arg = getArguments();
        // The fragment must be created with arguments, because they are read without a null check;
        // only the answer_type key is optional.
        if (arg.containsKey("answer_type")) {
            answerType = arg.getString("answer_type");
        }
        adapter = new ModelAdapter<Question>(getActivity(), R.layout.item_my_answer, QuestionItemHolder.class);
        listView = (RefreshLoadMoreListView) view.findViewById(R.id.rlm_lv);
        adapter.addClickListener(R.id.photo_tv);
        listView.setAdapter(adapter);
        listView.setRefreshLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        // The cursor must be set before loadAnswers runs, because loadAnswers unboxes it.
        cursor = Long.MAX_VALUE;// 游标 Long的最大值
        loadAnswers(0);
    }

    @Override
    public void onRefreshUI() {

    }

    /**
     * A page of 0 makes MyAnswerCallback replace the list, and any other value makes it append.
     * Nothing is requested unless a teacher is logged in; a refresh then just ends. The page size
     * of 15 must match the check in MyAnswerCallback.
     */
    private void loadAnswers(int page) {
        if (SessionManager.getInstance().isLoggedIn()) {
            TeacherApi.getTeacherQuestions(
                    aq,
                    new MyAnswerCallback(this, page),
                    SessionManager.getInstance().getTeacher().getId(),
                    cursor.longValue(), 15, answerType);
        } else {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onRefresh() {
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        cursor = Long.MAX_VALUE;// 重置游标
        loadAnswers(0);
    }

    @Override
    public void onMore() {
        // Page 1 makes MyAnswerCallback append, and the cursor is left where the callback last put
        // it.
        loadAnswers(1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null && adapter.getCount() >= position) {
            // List positions include header rows, so the header count is subtracted before the
            // adapter lookup.
            int headerCount = listView.getRefreshableView().getHeaderViewsCount();
            Question question = adapter.getItem(position - headerCount);
            // A question still being answered goes back to the answering screen by id; any other
            // status opens the detail screen with the whole question as JSON.
            if (question.getStatus() == QuestionStatus.ANSWERING) {
                Intent intent = new Intent(getActivity(), ResponderActivity.class);
                intent.putExtra("questionid", question.getId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), QuestionDetailOfMyActivity.class);
                intent.putExtra("question", JSON.toJSONString(question));
                startActivity(intent);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }
}
