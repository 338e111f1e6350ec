/*
 * Builds an alert with a single text box for the reason, a confirm button handled by
 * RejectConfirmListener, and a cancel button. The activity, AndQuery and question are kept in
 * package fields for the listener and callback to use.
 */
package com.study.teacher.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.study.library.model.Question;
import com.tomkey.commons.androidquery.AndQuery;

/**
 * Asks the teacher for a reason and rejects a question that a student asked of them.
 */
public class RejectAnswerDialog extends AlertDialog {

	final Activity activity;
	final AndQuery aq;
	final Question question;
	final EditText reasonEdit;

	public RejectAnswerDialog(Activity activity, AndQuery aq, Question question) {
		super(activity);
		this.activity = activity;
		this.aq = aq;
		this.question = question;
		reasonEdit = new EditText(activity);
		reasonEdit.setHint("请填写拒绝回答的理由");
		setTitle("拒绝回答");
		setView(reasonEdit);
		// AlertDialog dismisses itself after the listener runs.
		setButton(BUTTON_POSITIVE, "确定", new RejectConfirmListener(this));
		// A null listener means cancel only dismisses the dialog.
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}
}
