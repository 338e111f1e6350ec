package com.study.teacher.login.flow;

import android.os.Bundle;
import android.view.View;

import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.tomkey.commons.base.AndFragment;

/**
 * Completes the profile after the first registration: name, description and identity (a school
 * teacher with the school, or a university student with the university).
 */
public class FirstUpdateFragment extends AndFragment {
	@Override
	protected int contentView() {
		return R.layout.fragment_first_update;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("完善资料");
		// The name field is prefilled from the session teacher, so it only needs to be confirmed
		// or edited.
		aq.id(R.id.name_et).text(SessionManager.getInstance().getTeacher().getName());
		aq.id(R.id.commit_btn).clicked(new FirstUpdateClickListener(this));
	}

	/**
	 * Nothing is refreshed here. The form is filled once in onViewCreated.
	 */
	@Override
	public void onRefreshUI() {
	}
}
