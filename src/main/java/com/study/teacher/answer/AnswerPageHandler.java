/*
 * Runs recording work for QuestionDetailOfMyFragment on the handler's thread: message 0 stops
 * recording, message 1 refreshes the recorder dialog's image, and any other code is ignored.
 */
package com.study.teacher.answer;

import android.os.Handler;
import android.os.Message;

class AnswerPageHandler extends Handler {

    private final QuestionDetailOfMyFragment page;

    AnswerPageHandler(QuestionDetailOfMyFragment page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                page.stopRecording();
                break;
            case 1:
                page.audioRecorder.setDialogImage();
                break;
        }
    }
}
