package com.study.teacher.answer;

import android.widget.ScrollView;

import com.study.teacher.R;

class ScrollToBottomRunnable2 implements Runnable {

    private final QuestionDetailFragment2 page;

    ScrollToBottomRunnable2(QuestionDetailFragment2 page) {
        this.page = page;
    }

    @Override
    public void run() {
        ((ScrollView) page.aq.id(R.id.scrollview).getView()).fullScroll(
                ScrollView.FOCUS_DOWN);

    }
}
