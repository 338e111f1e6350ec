/*
 * Handles the reply to a settings edit sent through a SaveMinGoldListener: on completion the
 * fragment's progress dialog is dismissed, a network error shows a toast, and success stores the
 * edited setting text locally and closes the screen.
 */
package com.study.teacher.certificate;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.tools.SharedPreferencesUtil;
import com.study.teacher.R;

import org.json.JSONObject;

class SettingEditCallback extends ResultCallback {

    final SaveMinGoldListener owner;

    final String settingInfo;

    SettingEditCallback(SaveMinGoldListener owner, String settingInfo) {
        this.owner = owner;
        this.settingInfo = settingInfo;
    }

    @Override
    protected void onComplete(String url, Object json) {
        dismissDialog(url, (JSONObject) json);
    }

    @Override
    protected void onNetError(String url, AjaxStatus status) {
        super.onNetError(url, status);
        owner.fragment.showToastShort(R.string.network_error);
    }

    protected void dismissDialog(String url, JSONObject json) {
        owner.fragment.progressDialog.dismiss();
    }

    @Override
    protected void onResultSuccess(JSONObject json) {
        // finish() only schedules the close, so getActivity() still returns the activity for the
        // preference write below.
        owner.fragment.getActivity().finish();
        SharedPreferencesUtil.getInstance(owner.fragment.getActivity()).saveString("setting_info", settingInfo);
        owner.fragment.showToastLong("编辑成功");
    }
}
