/*
 * Routes messages to the answering fragment: what 0 stops the recording, what 1 refreshes the
 * recorder's dialog image, and any other value is ignored.
 */
package com.study.teacher.answer;

import android.os.Handler;
import android.os.Message;

class DialogMessageHandler extends Handler {

	final AnswerQuestionFragment fragment;

    DialogMessageHandler(final AnswerQuestionFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
		fragment.stopRecording();
            break;
        case 1:
            fragment.audioRecorder.setDialogImage();
            break;
        }
    }

}
