/*
 * Handles the button to continue the previous question. It closes the dialog and reopens the
 * answering screen for fragment.pendingQuestion. The remaining time comes from that question's own
 * answering record, and the detail screen is then closed.
 */
package com.study.teacher.answer;

import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.study.library.model.Answering;
import com.study.teacher.ui.AnswerQuestionActivity;

class ConfirmRetakeListener implements DialogInterface.OnClickListener {

	final AnswerRequestCallback owner;
	
	ConfirmRetakeListener(final AnswerRequestCallback owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// switch to AnswerQuestionActivity
		Intent intent = new Intent(owner.fragment.getActivity(), AnswerQuestionActivity.class);
		intent.putExtra("question", JSON.toJSONString(owner.fragment.pendingQuestion));
		String remainTime = "1799614"; // 默认的剩余回答时间
		try {
			Answering answering = owner.fragment.pendingQuestion
					.getAnswering(); // 当前你正在回答的问题
			// A missing answering record shows a failure toast and leaves the detail screen open.
			// Exceptions fall back to the default time.
			if (answering == null) {
				owner.fragment.showToastShort("抢答失败");
				return;
			}
			remainTime = answering
					.getRemainTime() + "";
		} catch (Exception e) {
		}
		intent.putExtra("remainTime", remainTime);

		owner.fragment.startActivity(intent);
		owner.fragment.getActivity().finish();
	}

}
