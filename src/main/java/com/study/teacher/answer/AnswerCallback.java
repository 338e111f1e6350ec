/*
 * Handles the reply to the grab request sent after a teacher gives up an earlier question. It
 * closes the progress dialog first. On success it opens the answering screen with the question and
 * its remaining time, then closes the detail screen. A network error or a failed result only shows
 * a toast.
 */
package com.study.teacher.answer;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.Answering;
import com.study.library.tools.ToolUtil;
import com.study.teacher.R;
import com.study.teacher.ui.AnswerQuestionActivity;

import org.json.JSONObject;

class AnswerCallback extends ResultCallback {

	final QuestionDetailFragment fragment;
	
	AnswerCallback(final QuestionDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected void onComplete(String url, Object json) {
		completeLoading(url, (JSONObject) json);
	}

	/**
	 * Dismisses the progress dialog before the base onComplete runs any of the result handling
	 * below.
	 */
	protected void completeLoading(String url, JSONObject json) {
		fragment.progressDialog.dismiss();

		super.onComplete(url, json);
	}

	@Override
	protected void onResultSuccess(JSONObject response) {
		Intent intent = new Intent(fragment.getActivity(),
				AnswerQuestionActivity.class);
		// Passes fragment.question, the question on screen, which the request grabbed.
		intent.putExtra("question", JSON.toJSONString(fragment.question));

		String remainTime = "1799614"; // 默认的剩余回答时间
		// A null bean stops here with a failure toast and opens nothing. Any exception instead
		// keeps the default time and still navigates.
		try {
			Answering answering = dataAsBean(response, Answering.class);
			if (answering == null) {
				fragment.showToastShort("抢答失败");
				return;
			} 
			remainTime = answering.getRemainTime() + "";
		} catch (Exception e) {
		}
		intent.putExtra("remainTime", remainTime);

		// Finishing the detail activity keeps Back from returning to the question that was just
		// grabbed.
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
		fragment.showToastShort(ToolUtil.getMsg(response));
	}

}
