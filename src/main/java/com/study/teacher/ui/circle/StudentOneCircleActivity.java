/*
 * Hands a new StudentOneCircleFragment to the base replaceFragmentWithSile helper after the
 * standard onCreate; the activity adds no other behaviour.
 */
package com.study.teacher.ui.circle;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.teacher.circle.StudentOneCircleFragment;

public class StudentOneCircleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        replaceFragmentWithSile(new StudentOneCircleFragment());
    }
}
