/*
 * Handles the server's reply to a first-time profile update. A success with no teacher data counts
 * as a failure; otherwise the returned teacher is stored as the session teacher and the screen
 * closes. Server failures show the server's message.
 */
package com.study.teacher.login.flow;

import com.study.library.api.base.ResultCallback;
import com.study.library.model.Teacher;
import com.study.library.tools.ToolUtil;
import com.study.teacher.session.SessionManager;

import org.json.JSONObject;

/**
 * Saves the updated teacher, keeping the stored password, and closes the screen.
 */
class FirstUpdateCallback extends ResultCallback {
    final FirstUpdateFragment fragment;

    FirstUpdateCallback(FirstUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onResultSuccess(JSONObject json) {
        Teacher teacher = dataAsBean(json, Teacher.class);
        // A success with no parsable data is reported as a failed submission, and the screen stays
        // open.
        if (teacher == null) {
            fragment.showToastShort("资料提交失败");
            return;
        }
        // The stored password is copied onto the returned teacher before saving, so the saved
        // session still has it.
        teacher.setPassword(SessionManager.getInstance().getTeacher().getPassword());
        SessionManager.getInstance().saveTeacher(teacher);
        fragment.showToastShort("资料已完善");
        fragment.getActivity().finish();
    }

    @Override
    protected void onResultFailed(JSONObject json) {
        fragment.showToastShort(ToolUtil.getMsg(json));
    }
}
