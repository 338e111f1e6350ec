/*
 * Receives the server's teacher data after refreshTeacher and saves it, copying over the password
 * from the session's current teacher so it stays stored.
 */
package com.study.teacher.session;

import com.study.library.api.base.ResultCallback;
import com.study.library.model.Teacher;

import org.json.JSONObject;

class TeacherInfoCallback extends ResultCallback {

    final SessionManager owner;

    TeacherInfoCallback(SessionManager owner) {
        this.owner = owner;
    }

    @Override
    protected void onResultSuccess(JSONObject json) {
        Teacher teacher = dataAsBean(json, Teacher.class);
        teacher.setPassword(owner.getTeacher().getPassword());
        owner.saveTeacher(teacher);
    }
}
