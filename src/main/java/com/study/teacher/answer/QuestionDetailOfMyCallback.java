/*
 * Loads the server copy of the teacher's question into QuestionDetailOfMyFragment, hiding its
 * progress bar after the base completion handling. A network error adds a toast, and a success
 * passes the data field, read as a Question, to updateQuestion.
 */
package com.study.teacher.answer;

import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.Question;
import com.study.teacher.R;

import org.json.JSONObject;

/**
 * Loads the server copy of the teacher's question into QuestionDetailOfMyFragment.
 */
class QuestionDetailOfMyCallback extends ResultCallback {

	final QuestionDetailOfMyFragment fragment;

	QuestionDetailOfMyCallback(final QuestionDetailOfMyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onComplete(String url, JSONObject json) {
		super.onComplete(url, json);
		// This runs in onComplete, so the bar is hidden on whichever path the base class then
		// takes.
		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onNetError(String url, AjaxStatus status) {
		super.onNetError(url, status);
		fragment.showToastShort(R.string.network_error);
	}

	@Override
	protected void onResultSuccess(JSONObject json) {
		fragment.updateQuestion(dataAsBean(json, Question.class));
	}
}
