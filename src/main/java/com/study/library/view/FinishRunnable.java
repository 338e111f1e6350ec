package com.study.library.view;

/**
 * Closes the activity once SlideView's content has slid out.
 */
class FinishRunnable implements Runnable {
    final SlideView owner;

    FinishRunnable(SlideView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.finishActivity();
    }
}
