/*
 * Records a voice answer while the button is held. Pressing starts the fragment's AudioRecorder.
 * Releasing or cancelling stops it and shows the recorded time on play_voice_tv.
 */
package com.study.teacher.answer;

import android.view.MotionEvent;
import android.view.View;

import com.study.library.tools.AudioRecorder;
import com.study.teacher.R;

import java.io.IOException;

class VoiceRecordTouchListener implements View.OnTouchListener {
	final AnswerQuestionFragment fragment;

	VoiceRecordTouchListener(final AnswerQuestionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按钮按下
			// The recorder is created on the first press and reused after that.
			if (fragment.audioRecorder == null)
				fragment.audioRecorder = new AudioRecorder(fragment.handler, fragment.getActivity());

			// Clears soundUrl so no earlier recording's URL remains once a new recording starts.
			fragment.soundUrl = null;
			try {
				fragment.audioRecorder.start(); // 开始录音
			} catch (IOException e) {
			}
			break;
		case MotionEvent.ACTION_UP: // 按钮松开
		case MotionEvent.ACTION_CANCEL: // 手势取消
			fragment.stopRecording();
			fragment.aq.id(R.id.play_voice_tv).text((int) fragment.audioRecorder.getRecordTime() + "\"");
			break;
		}

		// Returning false also leaves each event to the view's own touch handling.
		return false;
	}
}
