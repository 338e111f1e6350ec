/*
 * Shows a new StudentCircleOfOnePersonFragment by handing it to the base class's
 * replaceFragmentWithSile once the standard onCreate has run.
 */
package com.study.teacher.ui.circle;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.teacher.circle.StudentCircleOfOnePersonFragment;

public class StudentCircleOfOnePersonActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragmentWithSile(new StudentCircleOfOnePersonFragment());
    }
}
