/*
 * A dialog button listener that only closes the dialog. onClick never touches the stored fragment.
 */
package com.study.teacher.answer;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final AnswerQuestionFragment fragment;
	
	DismissDialogListener(final AnswerQuestionFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
