/*
 * Reacts to the server's reply to a registration request. A parsed Teacher is stored in
 * SessionManager and the application is told of the login. A first-time registrant is then sent on
 * to RegistActivity, and the host activity is finished. A reply without a teacher, a failed result
 * or a network error ends in a toast instead.
 */
package com.study.teacher.login.flow;

import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.Teacher;
import com.study.library.tools.ToolUtil;
import com.study.teacher.R;
import com.study.teacher.TeacherApplication;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.RegistActivity;

import org.json.JSONObject;

/**
 * Handles the registration response for LoginRegisterButtonListener. All UI work goes through
 * owner.fragment, so that fragment must still be attached when the response arrives.
 */
class RegistCallback extends ResultCallback {
    final LoginRegisterButtonListener owner;

    RegistCallback(LoginRegisterButtonListener owner) {
        this.owner = owner;
    }

    @Override
    protected void onComplete(String url, Object json) {
        // Only hides the progress dialog; the reply itself is acted on in the other overrides
        // below.
        dismissProgress(url, (JSONObject) json);
    }

    @Override
    protected void onResultSuccess(JSONObject json) {
        // A null bean means the reply's data could not be read as a Teacher, and that case is
        // treated as a failed registration.
        owner.fragment.teacher = dataAsBean(json, Teacher.class);
        if (owner.fragment.teacher != null) {
            SessionManager.getInstance().saveTeacher(owner.fragment.teacher);
            ((TeacherApplication) owner.fragment.getActivity().getApplication()).onTeacherLogin();
            if (owner.fragment.teacher.isFirstRegist()) {
                // Started while the host activity is still alive; finish() follows in either case.
                owner.fragment.startActivityClass(RegistActivity.class);
            }
            owner.fragment.getActivity().finish();
        } else {
            owner.fragment.progressDialog.dismiss();
            Toast.makeText(owner.fragment.getActivity(), "注册失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onNetError(String url, AjaxStatus status) {
        owner.fragment.showToastShort(R.string.network_error);
        // The toast is shown first, and then the base class handles the error.
        super.onNetError(url, status);
    }

    @Override
    protected void onResultFailed(JSONObject json) {
        owner.fragment.showToastShort(ToolUtil.getMsg(json));
    }

    protected void dismissProgress(String url, JSONObject json) {
        if (owner.fragment.progressDialog != null) {
            owner.fragment.progressDialog.dismiss();
        }
    }
}
