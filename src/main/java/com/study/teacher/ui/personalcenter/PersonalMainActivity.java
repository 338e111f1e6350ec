/*
 * Shows PersonalMainFragment and adds an always-visible action-bar item whose clicks
 * LogoutMenuListener handles.
 */
package com.study.teacher.ui.personalcenter;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.study.library.base.BaseActivity;
import com.study.teacher.certificate.PersonalMainFragment;

public class PersonalMainActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragmentWithSile(new PersonalMainFragment());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The label means "log out".
		MenuItem item = menu.add("退出登录");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setOnMenuItemClickListener(new LogoutMenuListener(this));
		// Returning true lets the menu be displayed.
		return true;
	}

}
