/*
 * Reports the result of rejecting a student's question. On success it shows a toast and finishes
 * the dialog's activity; on failure it shows the server's message.
 */
package com.study.teacher.dialog;

import android.widget.Toast;

import com.study.library.api.base.ResultCallback;
import com.study.library.tools.ToolUtil;

import org.json.JSONObject;

/**
 * A rejected question leaves the teacher's list, so its detail screen closes.
 */
class RejectCallback extends ResultCallback {

	final RejectAnswerDialog dialog;

	RejectCallback(final RejectAnswerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected void onResultSuccess(JSONObject json) {
		Toast.makeText(dialog.activity, "已拒绝回答该问题", Toast.LENGTH_SHORT).show();
		// Finishing the activity also closes the detail screen behind the dialog.
		dialog.activity.finish();
	}

	@Override
	protected void onResultFailed(JSONObject json) {
		Toast.makeText(dialog.activity, ToolUtil.getMsg(json), Toast.LENGTH_SHORT).show();
	}
}
