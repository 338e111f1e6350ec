package com.study.teacher.answer;

import android.view.View;

/**
 * When the follow-up text box gains focus, the page scrolls down to it once the keyboard is up.
 */
class TitleFocusChangeListener implements View.OnFocusChangeListener {

	final QuestionDetailOfMyFragment fragment;

	TitleFocusChangeListener(final QuestionDetailOfMyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// The 300 ms delay gives the keyboard time to resize the layout before the page
			// scrolls.
			v.postDelayed(new DetailScrollToBottomRunnable(fragment), 300);
		}
	}
}
