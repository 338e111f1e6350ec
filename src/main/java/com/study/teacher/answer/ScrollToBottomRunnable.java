/*
 * Scrolls the answering fragment's scrollview to its bottom with fullScroll(FOCUS_DOWN) each time
 * it runs.
 */
package com.study.teacher.answer;

import android.widget.ScrollView;

import com.study.teacher.R;

class ScrollToBottomRunnable implements Runnable {

	final AnswerQuestionFragment fragment;
	
	ScrollToBottomRunnable(final AnswerQuestionFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		((ScrollView)fragment.aq.id(R.id.scrollview).getView()).fullScroll(ScrollView.FOCUS_DOWN);
	}
}
