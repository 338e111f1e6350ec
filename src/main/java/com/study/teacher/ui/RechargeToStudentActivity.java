/*
 * Reads no extras itself: after the base onCreate it only places a new RechargeToStudentFragment
 * through replaceFragmentWithSile.
 */
package com.study.teacher.ui;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.teacher.answer.RechargeToStudentFragment;

/**
 * Transfer gold to a student ("studentId" extra, optional).
 */
public class RechargeToStudentActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragmentWithSile(new RechargeToStudentFragment());
	}
}
