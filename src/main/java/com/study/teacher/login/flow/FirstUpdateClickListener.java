/*
 * Reads the profile form, requires name, identity description and an identity choice, and sends
 * them with the stored teacher's credentials. The reply is handled by FirstUpdateCallback.
 */
package com.study.teacher.login.flow;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.study.library.api.TeacherApi;
import com.study.library.model.Identity;
import com.study.library.model.Teacher;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;

/**
 * Sends the completed profile of FirstUpdateFragment; name, identity and school are required.
 */
class FirstUpdateClickListener implements View.OnClickListener {
    final FirstUpdateFragment fragment;

    FirstUpdateClickListener(FirstUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String name = text(R.id.name_et);
        String identityDesc = text(R.id.identity_desc_et);
        // getCheckedRadioButtonId returns View.NO_ID when no button is checked.
        int checked = ((RadioGroup) fragment.aq.id(R.id.identity_rg).getView()).getCheckedRadioButtonId();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(identityDesc) || checked == View.NO_ID) {
            fragment.showToastShort("请填写姓名、身份和学校");
            return;
        }
        // Any checked button other than school_teacher_rb maps to UNIVERSITY_STUDENT.
        Identity identity = checked == R.id.school_teacher_rb ? Identity.SCHOOL_TEACHER : Identity.UNIVERSITY_STUDENT;
        Teacher teacher = SessionManager.getInstance().getTeacher();
        // The description may be empty; email and avatar are resent from the session teacher, and
        // the last argument is null.
        TeacherApi.firstUpdate(fragment.aq, new FirstUpdateCallback(fragment), teacher.getId(), teacher.getPassword(),
                name, text(R.id.description_et), identity, identityDesc, teacher.getEmail(), teacher.getAvatar(), null);
    }

    /**
     * Trimmed, so text of only spaces fails the required check above.
     */
    private String text(int id) {
        return fragment.aq.id(id).getEditText().getText().toString().trim();
    }
}
