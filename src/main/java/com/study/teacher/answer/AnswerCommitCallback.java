/*
 * Handles the reply to an answer submission from AnswerQuestionFragment: after the base completion
 * handling the progress dialog is closed, success finishes the activity, deletes the edited image
 * file and shows a confirmation toast, and failure shows the server's message.
 */
package com.study.teacher.answer;

import com.study.library.api.base.ResultCallback;
import com.study.library.tools.EditImageUtil;
import com.study.library.tools.ToolUtil;

import org.json.JSONObject;

class AnswerCommitCallback extends ResultCallback {

    private final AnswerQuestionFragment fragment;

    AnswerCommitCallback(AnswerQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onComplete(String url, Object object) {
        onCompleteDismiss(url, (JSONObject) object);
    }

    protected void onCompleteDismiss(String url, JSONObject json) {
        // The base completion handling runs first; the dialog is dismissed only after that call
        // returns.
        super.onComplete(url, json);
        fragment.getProgressDialog().dismiss();
    }

    @Override
    protected void onResultSuccess(JSONObject json) {
        fragment.getActivity().finish();
        EditImageUtil.getInstance().removeImageFile();
        fragment.showToastShort("答案提交成功！");
    }

    @Override
    protected void onResultFailed(JSONObject json) {
        fragment.showToastShort(ToolUtil.getMsg(json));
    }
}
