/*
 * Handles the reply to the accept button's grab request. Success opens the answering screen with
 * the question and its remaining time, then closes the detail screen. A
 * CANNOT_ANSWER_ONE_MORE_QUESTION failure asks whether to give up the unfinished question or go
 * back to it. It stores that question in fragment.pendingQuestion for the two dialog listeners.
 */
package com.study.teacher.answer;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.dialog.DialogUtil;
import com.study.library.model.Answering;
import com.study.library.model.Question;
import com.study.library.tools.ToolUtil;
import com.study.teacher.R;
import com.study.teacher.ui.AnswerQuestionActivity;

import org.json.JSONException;
import org.json.JSONObject;

class AnswerRequestCallback extends ResultCallback {

	final QuestionDetailFragment fragment;
	
	AnswerRequestCallback(final QuestionDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected void onResultSuccess(JSONObject response) {
		Intent intent = new Intent(fragment.getActivity(), AnswerQuestionActivity.class);
		intent.putExtra("question", JSON.toJSONString(fragment.question));

		String remainTime = "1799614"; // 默认的剩余回答时间
		try {
			Answering answering = dataAsBean(response, Answering.class);
			// Null data opens nothing and shows a failure toast. A parse exception just keeps the
			// default time.
			if (answering == null) {
				fragment.showToastShort("抢答失败");
				return;
			}
			remainTime = answering.getRemainTime() + "";
		} catch (Exception e) {
		} 
		intent.putExtra("remainTime", remainTime);
		
		// start activity
		fragment.startActivity(intent);
		fragment.getActivity().finish();
	}

	@Override
	protected void onNetError(String url, AjaxStatus status) {
		super.onNetError(url, status);
		fragment.showToastShort(R.string.network_error);
	}

	@Override
	protected void onResultFailed(JSONObject response) {
		try {
			if ("CANNOT_ANSWER_ONE_MORE_QUESTION".equals(ToolUtil
					.getMsgType(response))) {
				// setCancelable(false) forces the teacher to pick one of the two buttons.
				DialogUtil
						.showAlertDialog(fragment.getActivity(), "提示",
								"您还有未回答完的问题,是否确定抢答本题，放弃回答上一题？",
								"确定", new GiveUpAnswerListener(this),
								"继续回答上一题", new ConfirmRetakeListener(this))
						.setCancelable(false);
				
				// The listeners read this only after a button tap, so setting it after the dialog
				// is shown is still in time. The data field carries the question the teacher is
				// still answering.
				fragment.pendingQuestion = JSON.parseObject(response.getString("data"), Question.class);
			}
			fragment.showToastShort(ToolUtil.getMsg(response));
		} catch (JSONException e) {
		}
	}

}
