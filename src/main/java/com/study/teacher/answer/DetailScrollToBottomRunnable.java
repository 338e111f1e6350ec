/*
 * Scrolls the detail page's ScrollView to its bottom; fullScroll works from the laid-out content
 * height, so newly added views count only once they have been laid out.
 */
package com.study.teacher.answer;

import android.widget.ScrollView;

import com.study.teacher.R;

class DetailScrollToBottomRunnable implements Runnable {

    private final QuestionDetailOfMyFragment page;

    DetailScrollToBottomRunnable(QuestionDetailOfMyFragment page) {
        this.page = page;
    }

    @Override
    public void run() {
        ((ScrollView) page.aq.id(R.id.scrollview).getView()).fullScroll(
                ScrollView.FOCUS_DOWN);

    }
}
