/*
 * Sends the rejection with the reason typed in the dialog, using the stored teacher's id and
 * password and the dialog's question id. The result goes to RejectCallback.
 */
package com.study.teacher.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.study.library.api.TeacherApi;
import com.study.library.model.Teacher;
import com.study.teacher.session.SessionManager;

/**
 * Sends the rejection with the reason typed in the dialog; an empty reason is not sent.
 */
class RejectConfirmListener implements DialogInterface.OnClickListener {

	final RejectAnswerDialog dialog;

	RejectConfirmListener(final RejectAnswerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		// Trimmed, so a reason of only spaces counts as empty.
		String reason = dialog.reasonEdit.getText().toString().trim();
		if (TextUtils.isEmpty(reason)) {
			Toast.makeText(dialog.activity, "请填写拒绝回答的理由", Toast.LENGTH_SHORT).show();
			return;
		}
		Teacher teacher = SessionManager.getInstance().getTeacher();
		// Needs a logged-in teacher; getTeacher is dereferenced without a check.
		TeacherApi.rejectStudentQuestion(dialog.aq, new RejectCallback(dialog), teacher.getId(),
				teacher.getPassword(), dialog.question.getId(), reason);
	}
}
