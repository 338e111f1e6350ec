/*
 * Replaces the fragment's teacher with the one parsed from a successful getTeacher response and
 * redraws the header; it overrides only the success path.
 */
package com.study.teacher.certificate;

import com.study.library.api.base.ResultCallback;
import com.study.library.model.Teacher;

import org.json.JSONObject;

class TeacherInfoCallback extends ResultCallback {

    final OtherTeacherMainFragment fragment;

    TeacherInfoCallback(OtherTeacherMainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    protected void onResultSuccess(JSONObject jo) {
        this.fragment.teacher = dataAsBean(jo, Teacher.class);

        this.fragment.renderTeacher(this.fragment.teacher);
    }
}
