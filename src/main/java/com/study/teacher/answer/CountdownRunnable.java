/*
 * One UI-thread tick of the answer countdown, posted by CountdownTask.
 */
package com.study.teacher.answer;

import android.widget.TextView;

import com.study.library.tools.TimeConversion;
import com.study.teacher.R;

class CountdownRunnable implements Runnable {

    private final CountdownTask task;

    CountdownRunnable(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Each tick removes 1000 ms. Starting from 3000, the label shows 2000 and then 1000; the
        // tick that reaches 0 disables the commit button and cancels the timer instead of updating
        // the label.
        task.fragment.leftTime -= 1000;
        if (task.fragment.leftTime > 0) {
            final TextView timeTv = (TextView) task.fragment.rootView.findViewById(R.id.left_time_tv);
            timeTv.setText("剩余时间:" + TimeConversion.TimeMinAndSec(task.fragment.leftTime));
        } else {
            task.fragment.aq.id(R.id.answer_commit_btn).clickable(false);
            task.fragment.timer.cancel();
        }
    }
}
