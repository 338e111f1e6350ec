/*
 * Handles the question-detail request made by question id, the path onViewCreated takes when there
 * is no answerId extra. After the base completion handling, the progress bar is hidden, and a
 * network error adds a toast. On success the parsed Question is stored in detail before bindAnswer
 * runs, because bindAnswer reads detail directly.
 */
package com.study.teacher.answer;

import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.Question;
import com.study.teacher.R;

import org.json.JSONObject;

class QuestionByIdCallback extends ResultCallback {

    private final QuestionAnswerDetailFragment fragment;

    QuestionByIdCallback(QuestionAnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onComplete(String url, Object object) {
        onCompleteHideProgress(url, (JSONObject) object);
    }

    protected void onCompleteHideProgress(String url, JSONObject json) {
        super.onComplete(url, json);
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onNetError(String url, AjaxStatus status) {
        super.onNetError(url, status);
        fragment.showToastShort(R.string.network_error);
    }

    @Override
    protected void onResultSuccess(JSONObject json) {
        fragment.detail = dataAsBean(json, Question.class);
        if (null != fragment.detail) {
            fragment.bindAnswer(fragment.detail);
        }
    }
}
