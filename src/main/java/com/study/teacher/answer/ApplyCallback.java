/*
 * Handles the reply to an apply request from QuestionDetailOfMyFragment: success shows a short
 * toast, and failure opens an alert with the server's message and a single confirm button.
 */
package com.study.teacher.answer;

import android.app.AlertDialog;
import android.app.Dialog;

import com.study.library.api.base.ResultCallback;
import com.study.library.tools.ToolUtil;

import org.json.JSONObject;

class ApplyCallback extends ResultCallback {

    private final QuestionDetailOfMyFragment page;

    ApplyCallback(QuestionDetailOfMyFragment page) {
        this.page = page;
    }

    @Override
    protected void onComplete(String url, Object object) {
        onCompleteDismiss(url, (JSONObject) object);
    }

    /**
     * Unlike the other callbacks in this package, this does not call super.onComplete; it only
     * dismisses the page's progress dialog.
     */
    protected void onCompleteDismiss(String url, JSONObject json) {
        page.getProgressDialog().dismiss();
    }

    @Override
    protected void onResultSuccess(JSONObject json) {
        page.showToastShort("申请成功");
    }

    @Override
    protected void onResultFailed(JSONObject json) {
        Dialog dialog = new AlertDialog.Builder(page.getActivity())
                .setTitle("").setMessage(ToolUtil.getMsg(json))
                .setPositiveButton("确定", new ApplyErrorDialogListener(this))
                .create();
        dialog.show();
    }
}
