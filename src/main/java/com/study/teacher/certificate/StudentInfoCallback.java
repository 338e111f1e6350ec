/*
 * Replaces the fragment's student with the one parsed from a successful getStudent response, then
 * redraws the header; it overrides only the success path.
 */
package com.study.teacher.certificate;

import com.study.library.api.base.ResultCallback;
import com.study.library.model.Student;

import org.json.JSONObject;

class StudentInfoCallback extends ResultCallback {

    final OtherStudentMainFragment fragment;

    StudentInfoCallback(OtherStudentMainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    protected void onResultSuccess(JSONObject jo) {
        this.fragment.student = dataAsBean(jo, Student.class);

        this.fragment.renderStudent(this.fragment.student);
    }
}
