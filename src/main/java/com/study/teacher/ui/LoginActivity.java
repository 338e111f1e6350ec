package com.study.teacher.ui;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.teacher.login.flow.LoginFragment;

/**
 * Hosts LoginFragment, the login and registration form; it finishes itself after success.
 */
public class LoginActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This activity only hosts the form; finishing after a successful login is left to the
		// fragment.
		replaceFragmentWithSile(new LoginFragment());
	}
}
