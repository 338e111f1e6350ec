/*
 * Toggles the emoticon popup, showing it at the bottom of the root layout or closing it.
 */
package com.study.library.emoticons;

import android.view.Gravity;
import android.view.View;

class EmoticonsButtonClickListener implements View.OnClickListener {
	final EmoticonsBaseFragment fragment;

	EmoticonsButtonClickListener(EmoticonsBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.popupWindow.isShowing()) {

			// Re-applies the latest keyboard height, since the popup was created with an earlier
			// value.
			fragment.popupWindow.setHeight(fragment.keyboardHeight);			
			// With the keyboard up, the popup covers it. Otherwise the cover view, sized to
			// keyboardHeight, is shown, and PopupDismissListener hides it again.
			if (fragment.isKeyBoardVisible) {
				fragment.emoticonsCover.setVisibility(View.GONE);
			} else {
				fragment.emoticonsCover.setVisibility(View.VISIBLE);
			}
			fragment.popupWindow.showAtLocation(fragment.parentLayout, Gravity.BOTTOM, 0, 0);
		} else {
			fragment.popupWindow.dismiss();
		}
	}
}
