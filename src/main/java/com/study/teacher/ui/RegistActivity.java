package com.study.teacher.ui;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.teacher.login.flow.FirstUpdateFragment;

/**
 * Opened after a first registration: hosts FirstUpdateFragment, which completes the profile.
 */
public class RegistActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the profile step is hosted here; the registration form itself is in LoginFragment.
		replaceFragmentWithSile(new FirstUpdateFragment());
	}
}
