package com.study.teacher.login.flow;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.study.library.model.Teacher;
import com.study.teacher.R;
import com.tomkey.commons.base.AndFragment;

/**
 * Login with a phone number or email and a password, or registration with a name, an email and a
 * password. RegistCallback handles the reply of both.
 */
public class LoginFragment extends AndFragment {
	/** The teacher of the last successful reply. */
	public Teacher teacher;

	/** Shown while a request runs; null before the first one. */
	ProgressDialog progressDialog;

	@Override
	protected int contentView() {
		return R.layout.fragment_login;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("登录");
		// One listener serves both buttons and tells them apart by view id.
		LoginRegisterButtonListener listener = new LoginRegisterButtonListener(this);
		aq.id(R.id.login_btn).clicked(listener);
		aq.id(R.id.regist_btn).clicked(listener);
	}

	/**
	 * Nothing is refreshed here. The screen's state is set only by user input and replies.
	 */
	@Override
	public void onRefreshUI() {
	}
}
