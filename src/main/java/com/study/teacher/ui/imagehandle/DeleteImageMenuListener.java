/*
 * Menu click handler for ImageEditActivity that deletes the image file held by EditImageUtil and
 * then finishes the activity.
 */
package com.study.teacher.ui.imagehandle;

import com.actionbarsherlock.view.MenuItem;
import com.study.library.tools.EditImageUtil;

class DeleteImageMenuListener implements MenuItem.OnMenuItemClickListener {

	final ImageEditActivity activity;

	DeleteImageMenuListener(ImageEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		EditImageUtil.getInstance().removeImageFile();
		// This call goes through ImageEditActivity's overridden finish, so the edit fragment's
		// finish runs first.
		activity.finish();
		return false;
	}

}
