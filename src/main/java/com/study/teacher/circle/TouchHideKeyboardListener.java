/*
 * Closes the comment keyboard on any touch on the comment list. Whatever closeKeyboard returns
 * decides whether the touch is consumed, and true keeps the list from handling it.
 */
package com.study.teacher.circle;

import android.view.MotionEvent;
import android.view.View;

class TouchHideKeyboardListener implements View.OnTouchListener {
	
	final CircleDetailFragment fragment;
	
	TouchHideKeyboardListener(CircleDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return fragment.closeKeyboard();
	}
	
}
