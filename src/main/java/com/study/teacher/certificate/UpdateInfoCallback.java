/*
 * Handles the reply to a name and description update from PersonalMainFragment's edit mode. A
 * network error shows a toast after the base handling. Success writes the submitted texts into the
 * views at once, then reloads the teacher from the server.
 */
package com.study.teacher.certificate;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.teacher.R;

import org.json.JSONObject;

class UpdateInfoCallback extends ResultCallback {
    final PersonalMainFragment fragment;
    final String name;
    final String describe;

    UpdateInfoCallback(PersonalMainFragment fragment, String name, String describe) {
        this.fragment = fragment;
        this.name = name;
        this.describe = describe;
    }

    @Override
    protected void onNetError(String url, AjaxStatus status) {
        // The base class handles the error first; the toast is added on top.
        super.onNetError(url, status);
        fragment.showToastShort(R.string.network_error);
    }

    @Override
    protected void onResultSuccess(JSONObject result) {
        // The submitted values are shown right away; the loadTeacher call below then replaces them
        // with the server's copy.
        fragment.aq.id(R.id.user_name).text(name);
        fragment.aq.id(R.id.user_describe).text(describe);
        fragment.showToastShort("编辑成功");
        fragment.loadTeacher();
    }
}
