/*
 * Tapping the comment field closes the emoticon popup if it is open and unchecks the emoticon
 * toggle.
 */
package com.study.library.emoticons;

import android.view.View;

class CommentClickListener implements View.OnClickListener {
	final EmoticonsBaseFragment fragment;
	CommentClickListener(EmoticonsBaseFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public void onClick(View v) {
		if (fragment.popupWindow.isShowing()) {
			fragment.popupWindow.dismiss();
		}
		fragment.emoticonsButton.setChecked(false);
	}
}
