package com.study.teacher.answer;

import android.content.DialogInterface;

import com.study.library.api.TeacherApi;
import com.study.teacher.session.SessionManager;

class GiveUpClickListener implements DialogInterface.OnClickListener {

    private final AnswerQuestionFragment fragment;

    GiveUpClickListener(AnswerQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 放弃解答
        TeacherApi.giveupAnswer(fragment.aq, new GiveUpClickCallback(this),
                fragment.question.getId(),
                SessionManager.getInstance().getTeacher().getId(),
                SessionManager.getInstance().getTeacher().getPassword());
        // The activity finishes as soon as the request is sent, without waiting for the reply;
        // GiveUpClickCallback does nothing on success.
        fragment.getActivity().finish();

    }
}
