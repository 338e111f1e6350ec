/*
 * Handles the server reply to a certificate upload. onComplete goes through handleComplete, which
 * runs the base-class handling and then dismisses the fragment's progress dialog if one exists. On
 * success it toasts and sets PersonalMainFragment.needRefresh. On failure it toasts the message
 * that ToolUtil.getMsg reads from the reply.
 */
package com.study.teacher.certificate;

import com.study.library.api.base.ResultCallback;
import com.study.library.tools.ToolUtil;

import org.json.JSONObject;

class CertificateUploadCallback extends ResultCallback {
    final CertificateUploadFragment owner;

    CertificateUploadCallback(CertificateUploadFragment certificateUploadFragment) {
        owner = certificateUploadFragment;
    }

    @Override
    protected void onComplete(String url, Object json) {
       handleComplete(url, (JSONObject) json);
    }

    @Override
    protected void onResultSuccess(JSONObject json) {
        owner.showToastShort("提交认证审核成功！");
        PersonalMainFragment.needRefresh = true;
    }

    protected void handleComplete(String url, JSONObject json) {
        super.onComplete(url, json);
        if (owner.progressDialog != null)
            owner.progressDialog.dismiss();
    }

    @Override
    protected void onResultFailed(JSONObject json) {
        owner.showToastShort(ToolUtil.getMsg(json));
    }
}
