/*
 * Timer task behind the answer countdown: each run on the timer thread hands a CountdownRunnable
 * to the UI thread.
 */
package com.study.teacher.answer;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    final AnswerQuestionFragment fragment;

    CountdownTask(AnswerQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A detached fragment has no activity to post to, so the timer is cancelled and this tick
        // is dropped.
        if (fragment.getActivity() == null) {
            if (fragment.timer != null)
                fragment.timer.cancel();
            return;
        }
        fragment.getActivity().runOnUiThread(new CountdownRunnable(this));
    }
}
