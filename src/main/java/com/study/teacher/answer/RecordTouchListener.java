/*
 * Hold record_voice to record a follow-up answer and release to stop; each press starts a new
 * recording with the fragment's shared recorder. On release the fragment's stopRecording decides
 * whether the clip is kept, and the recorded length is shown.
 */
package com.study.teacher.answer;

import android.view.MotionEvent;
import android.view.View;

import com.study.library.tools.AudioRecorder;
import com.study.teacher.R;

import java.io.IOException;

/**
 * Hold record_voice to record a follow-up answer and release to stop; the length goes to
 * play_addtion_voice_tv.
 */
class RecordTouchListener implements View.OnTouchListener {

	final QuestionDetailOfMyFragment fragment;

	RecordTouchListener(final QuestionDetailOfMyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (fragment.audioRecorder == null)
				fragment.audioRecorder = new AudioRecorder(fragment.handler, fragment.getActivity());
			// A new recording makes any earlier upload URL stale, so the clip will be uploaded
			// again.
			fragment.soundUrl = null;
			try {
				fragment.audioRecorder.start();
			} catch (IOException e) {
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			fragment.stopRecording();
			// The time is cast to int and followed by a double quote mark.
			fragment.aq.id(R.id.play_addtion_voice_tv).text((int) fragment.audioRecorder.getRecordTime() + "\"");
			break;
		}
		// Returning false leaves the event to the button's own handling as well.
		return false;
	}
}
