/*
 * A long press shows the current teacher's id in a long toast, or does nothing if no teacher is
 * loaded; returning false does not consume the event.
 */
package com.study.teacher.certificate;

import android.view.View;

class TeacherIdLongClickListener implements View.OnLongClickListener {

    final OtherTeacherMainFragment fragment;

    TeacherIdLongClickListener(OtherTeacherMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        if (fragment.teacher != null) {
            fragment.showToastLong("" + fragment.teacher.getId());
        }
        return false;
    }
}
