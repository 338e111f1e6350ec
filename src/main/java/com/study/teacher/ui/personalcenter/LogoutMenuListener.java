/*
 * Menu click handler for PersonalMainActivity that logs out through the TeacherApplication
 * instance, then finishes the activity and reports the click as consumed.
 */
package com.study.teacher.ui.personalcenter;

import com.actionbarsherlock.view.MenuItem;
import com.study.teacher.TeacherApplication;

class LogoutMenuListener implements MenuItem.OnMenuItemClickListener{
	
	final PersonalMainActivity activity;
	
	LogoutMenuListener(PersonalMainActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		((TeacherApplication)activity.getApplication()).logout();
		activity.finish();
		return true;
	}
	
}
