/*
 * Turns the server's teacher-info reply into a Teacher. It displays that teacher on
 * PersonalMainFragment and stores it as the session teacher, which the fragment reads for the id,
 * password, gold and money checks.
 */
package com.study.teacher.certificate;

import com.study.library.api.base.ResultCallback;
import com.study.library.model.Teacher;
import com.study.teacher.session.SessionManager;

import org.json.JSONObject;

class OwnTeacherInfoCallback extends ResultCallback {
    final PersonalMainFragment fragment;

    OwnTeacherInfoCallback(PersonalMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onResultSuccess(JSONObject result) {
        Teacher teacher = dataAsBean(result, Teacher.class);
        // The password is copied from the session teacher so the saved session still carries the
        // credential that updateInfo, updateAvatar and setMinGoldForGrades send.
        teacher.setPassword(SessionManager.getInstance().getTeacher().getPassword());
        fragment.showTeacher(teacher);
        SessionManager.getInstance().saveTeacher(teacher);
    }
}
