/*
 * Handles a grade and subject choice for QuestionFragment's asked-me list: it relabels the
 * fragment's two filter buttons, saves the choice through CommonModelManageLibrary, and reloads
 * the list from the start.
 */
package com.study.teacher.main;

import android.content.Context;

import com.study.library.dialog.GradeAndSubjectDialog;
import com.study.library.model.Grade;
import com.study.library.model.Subject;
import com.study.library.modelmanage.CommonModelManageLibrary;

class AskedMeGradeSubjectDialog extends GradeAndSubjectDialog {

    final QuestionFragment fragment;

    AskedMeGradeSubjectDialog(QuestionFragment fragment, Context context, String title, boolean showAll) {
        super(context, title, showAll);
        this.fragment = fragment;
    }

    @Override
    public void getValue(Grade grade, Subject subject) {
        this.dismiss();
        String gradeName = fragment.getString(grade.getNameRes());
        String subjectName = fragment.getString(subject.getNameRes());
        // A grade named 全部 is shown as 全部年级 and a subject named 全部 as 全部科目, the same mapping
        // QuestionFragment uses when its view is created.
        if ("全部".equals(gradeName))
            fragment.gradeButton.setText("全部年级");
        else
            fragment.gradeButton.setText(gradeName);
        if ("全部".equals(subjectName))
            fragment.subjectButton.setText("全部科目");
        else
            fragment.subjectButton.setText(subjectName);
        // The choice is saved before reloading because loadQuestions reads the grade and subject
        // back through CommonModelManageLibrary.
        CommonModelManageLibrary.getInstance().saveGrade(grade, fragment.getActivity());
        CommonModelManageLibrary.getInstance().saveSubject(subject, fragment.getActivity());
        // 重新加载
        fragment.cursor = Long.MAX_VALUE;
        fragment.loadQuestions(1);
    }

}
