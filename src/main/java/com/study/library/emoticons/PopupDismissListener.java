/*
 * Hides the cover view whenever the emoticon popup closes, whatever closed it.
 */
package com.study.library.emoticons;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final EmoticonsBaseFragment fragment;
	PopupDismissListener(EmoticonsBaseFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public void onDismiss() {
		fragment.emoticonsCover.setVisibility(View.GONE);
	}
}
