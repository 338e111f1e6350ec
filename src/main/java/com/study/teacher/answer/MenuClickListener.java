/*
 * Routes a click on any menu item it is attached to into the host's takeOffShelf call, and returns
 * true so the click counts as handled.
 */
package com.study.teacher.answer;

import com.actionbarsherlock.view.MenuItem;

class MenuClickListener implements MenuItem.OnMenuItemClickListener {
	
	final QuestionDetailOfMyFragment host;
	
	MenuClickListener(QuestionDetailOfMyFragment host) {
		this.host = host;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		host.takeOffShelf();
		return true;
	}
	
}
