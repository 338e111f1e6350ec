/*
 * Picks the profile fragment for a teacher passed as a JSON string in the intent_teacher extra.
 * The logged-in teacher's own record gets PersonalMainFragment; another teacher, or a missing
 * extra, gets OtherTeacherMainFragment.
 */
package com.study.teacher.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.study.library.base.BaseActivity;
import com.study.library.model.Teacher;
import com.study.teacher.certificate.OtherTeacherMainFragment;
import com.study.teacher.certificate.PersonalMainFragment;
import com.study.teacher.session.SessionManager;

public class OtherTeacherMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Stays false when the extra is absent, no one is logged in, or the ids differ.
        boolean isCenter = false;
        if (intent.hasExtra("intent_teacher")) {
            // fastjson maps the extra's JSON text onto a Teacher object.
            Teacher teacher = JSON.parseObject(intent.getStringExtra("intent_teacher"), Teacher.class);
            // 如果是自己的，跳到PersonalMainFragment
            if (SessionManager.getInstance().isLoggedIn() && (teacher.getId() == SessionManager.getInstance().getTeacher().getId())) {
                // isLoggedIn is checked first, so the session's teacher is read only when a
                // session exists.
                isCenter = true;
            }
        }

        if (isCenter) {
            replaceFragmentWithSile(new PersonalMainFragment());
        } else {
            replaceFragmentWithSile(new OtherTeacherMainFragment());
        }
    }
}
