package com.study.teacher.certificate;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.tools.SharedPreferencesUtil;
import com.study.teacher.R;

import org.json.JSONObject;

class SettingEditCallback extends ResultCallback {

    final SettingsScreen owner;

    final String settingInfo;

    SettingEditCallback(SettingsScreen owner, String settingInfo) {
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
        owner.minGoldFragment.showToastShort(R.string.network_error);
    }

    protected void dismissDialog(String url, JSONObject json) {
        owner.minGoldFragment.progressDialog.dismiss();
    }

    @Override
    protected void onResultSuccess(JSONObject json) {
        owner.minGoldFragment.getActivity().finish();
        SharedPreferencesUtil.getInstance(owner.minGoldFragment.getActivity()).saveString("setting_info", settingInfo);
        owner.minGoldFragment.showToastLong("编辑成功");
    }
}
