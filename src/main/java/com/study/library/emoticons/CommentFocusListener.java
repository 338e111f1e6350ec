/*
 * Keeps the emoticon toggle checked exactly while the comment field lacks focus, and closes the
 * emoticon popup when the field gains focus.
 */
package com.study.library.emoticons;

import android.view.View;

class CommentFocusListener implements View.OnFocusChangeListener {
	final EmoticonsBaseFragment fragment;
	CommentFocusListener(EmoticonsBaseFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		fragment.emoticonsButton.setChecked(!hasFocus);
		if (hasFocus) {
			if (fragment.popupWindow.isShowing()) {
				fragment.popupWindow.dismiss();
			}
		}
	}

}
