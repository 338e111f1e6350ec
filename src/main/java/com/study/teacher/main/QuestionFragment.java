/*
 * Lists the questions asked of the logged-in teacher, filtered by the grade and subject saved in
 * CommonModelManageLibrary, in a pull-to-refresh list loaded 15 at a time. Either filter button
 * opens one shared AskedMeGradeSubjectDialog. That dialog saves a new choice, relabels the buttons
 * through the package-visible fields and reloads the list. Every request goes through
 * loadQuestions with a page value that AskedMeQuestionCallback reads: 0 for refresh, 1 for a new
 * filter and 2 for load more. The callback also moves the time cursor to the last question
 * received.
 */
package com.study.teacher.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.study.library.api.TeacherApi_1_2;
import com.study.library.dialog.GradeAndSubjectDialog;
import com.study.library.model.Question;
import com.study.library.modelmanage.CommonModelManageLibrary;
import com.study.library.view.RefreshLoadMoreListView;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.ResponderActivity;
import com.study.teacher.viewholder.StudentQuestionHolder;
import com.tomkey.commons.adapter.ModelAdapter;
import com.tomkey.commons.base.AndFragment;

import java.util.List;

public class QuestionFragment extends AndFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshLoadMoreListView.RefreshLoadMoreListener {

    RefreshLoadMoreListView listView;
    ModelAdapter<Question> adapter;
    /**
     * Holds only the last page received, which AskedMeQuestionCallback replaces on every response.
     */
    List<Question> questions;
    /**
     * Holds Long.MAX_VALUE before a fresh load, then the creation time of the last question
     * received; refreshes and filter changes reset it.
     */
    Long cursor;// 时间游标
    /**
     * These buttons are package-visible so AskedMeGradeSubjectDialog can relabel them after a
     * choice.
     */
    Button gradeButton;
    Button subjectButton;
    /**
     * The dialog is created on the first button click and reused afterwards.
     */
    private GradeAndSubjectDialog selectDialog;

    @Override
    protected int contentView() {
        return R.layout.fragment_main_right;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ModelAdapter<Question>(getActivity(), R.layout.listitem_main, StudentQuestionHolder.class);
        adapter.addClickListener(R.id.avatar_iv);
        adapter.addClickListener(R.id.photo_tv);
        listView = (RefreshLoadMoreListView) view.findViewById(R.id.rlm_lv);
        listView.setAdapter(adapter);
        listView.setRefreshLoadMoreListener(this);
        listView.setOnItemClickListener(this);

        gradeButton = aq.id(R.id.grade_select).getButton();
        gradeButton.setOnClickListener(this);
        subjectButton = aq.id(R.id.subject_select).getButton();
        subjectButton.setOnClickListener(this);
        // 设置状态

        String grade = getString(CommonModelManageLibrary.getInstance().getGrade(this.getActivity()).getNameRes());
        String subject = getString(CommonModelManageLibrary.getInstance().getSubject(this.getActivity()).getNameRes());
        // The saved selection sets the starting labels, with 全部 shown as 全部年级 or 全部科目, the same
        // mapping the dialog uses.
        if ("全部".equals(grade))
            gradeButton.setText("全部年级");
        else
            gradeButton.setText(grade);
        if ("全部".equals(subject))
            subjectButton.setText("全部科目");
        else
            subjectButton.setText(subject);
        cursor = Long.MAX_VALUE;// 游标 Long的最大值
        loadQuestions(0);
    }

    @Override
    public void onRefreshUI() {

    }

    /**
     * Called both by this fragment and by AskedMeGradeSubjectDialog. With no teacher in the
     * session it makes no request; it shows a login prompt in the footer and ends the refresh
     * instead.
     */
    final void loadQuestions(int page) {
        if (SessionManager.getInstance().getTeacher() == null) {
            listView.setFootViewText("请先登录 :)");
            listView.onRefreshComplete();
        } else {
            TeacherApi_1_2.getAskedMeQuestions(aq, new AskedMeQuestionCallback(this, page),
                    CommonModelManageLibrary.getInstance().getGrade(getActivity()), CommonModelManageLibrary.getInstance().getSubject(getActivity()),
                    cursor, 15, SessionManager.getInstance().getTeacher().getId());
        }
    }

    @Override
    public void onRefresh() {
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        cursor = Long.MAX_VALUE;// 重置游标
        loadQuestions(0);
    }

    @Override
    public void onMore() {
        // Page 2 makes AskedMeQuestionCallback append instead of replace.
        loadQuestions(2);
        // Loading more is turned back on here; AskedMeQuestionCallback sets it again from the size
        // of the page it receives.
        listView.setHasMore(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null && adapter.getCount() >= position) {
            // The position is shifted back by one before the lookup, so position 1 gives the first
            // question.
            Question question = adapter.getItem(position - 1);
            Intent intent = new Intent(getActivity(), ResponderActivity.class);
            intent.putExtra("questionid", question.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both buttons open the same dialog, which picks grade and subject together.
            case R.id.grade_select:
            case R.id.subject_select:
                // 如果等于null,重新new一次
                if (selectDialog == null) {
                    selectDialog = new AskedMeGradeSubjectDialog(this, getActivity(), "选择年级和科目", true);
                }
                selectDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
