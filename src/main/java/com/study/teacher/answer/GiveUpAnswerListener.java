/*
 * Handles the button to give up the previous question. It closes the dialog and asks the server to
 * drop fragment.pendingQuestion for the logged-in teacher, using the session's id and password.
 * GiveUpCallback then grabs the question on screen.
 */
package com.study.teacher.answer;

import android.content.DialogInterface;

import com.study.library.api.TeacherApi;
import com.study.teacher.session.SessionManager;

class GiveUpAnswerListener implements DialogInterface.OnClickListener {
	
	final AnswerRequestCallback owner;
	GiveUpAnswerListener(final AnswerRequestCallback owner) {
        super();
        this.owner = owner;
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		TeacherApi
				.giveupAnswer(owner.fragment.aq,
						new GiveUpCallback(this),
						owner.fragment.pendingQuestion.getId(),
						SessionManager
								.getInstance().getTeacher()
								.getId(),
						SessionManager
								.getInstance().getTeacher()
								.getPassword());
	}
}
