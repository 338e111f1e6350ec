/*
 * Grade and subject picker for GrabQuestionFragment. A choice is shown on the fragment's two
 * buttons, saved through CommonModelManageLibrary, and then used for a fresh load.
 */
package com.study.teacher.main;

import android.content.Context;

import com.study.library.dialog.GradeAndSubjectDialog;
import com.study.library.model.Grade;
import com.study.library.model.Subject;
import com.study.library.modelmanage.CommonModelManageLibrary;

class GradeSubjectDialog extends GradeAndSubjectDialog {
    final GrabQuestionFragment fragment;

    GradeSubjectDialog(GrabQuestionFragment fragment, Context context, String title,
                       boolean showAll) {
        super(context, title, showAll);
        this.fragment = fragment;
    }

    @Override
    public void getValue(Grade grade, Subject subject) {
        dismiss();
        String gradeName = fragment.getString(grade.getNameRes());
        String subjectName = fragment.getString(subject.getNameRes());
        if ("全部".equals(gradeName)) {
            fragment.gradeButton.setText("全部年级");
        } else {
            fragment.gradeButton.setText(gradeName);
        }
        if ("全部".equals(subjectName)) {
            fragment.subjectButton.setText("全部科目");
        } else {
            fragment.subjectButton.setText(subjectName);
        }
        // Saved before loading, because loadQuestions reads the grade and subject back from
        // CommonModelManageLibrary rather than taking them as arguments.
        CommonModelManageLibrary.getInstance().saveGrade(grade,
                fragment.getActivity());
        CommonModelManageLibrary.getInstance().saveSubject(subject,
                fragment.getActivity());
        // The cursor is reset, and mode 1 makes QuestionCallback replace the rows instead of
        // appending them.
        fragment.maxWeight = Long.MAX_VALUE;
        fragment.loadQuestions(1);
    }
}
