/*
 * Simulates a backspace in the comment field when the popup's back button is tapped.
 */
package com.study.library.emoticons;

import android.view.KeyEvent;
import android.view.View;

class BackClickListener implements View.OnClickListener {
	final EmoticonsBaseFragment fragment;
	BackClickListener(EmoticonsBaseFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public void onClick(View v) {
		// Only ACTION_DOWN is sent, with no matching ACTION_UP; the EditText deletes on key down,
		// which also removes an emoticon span before the cursor.
		KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
				KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);// 模拟退格键删除
		fragment.commentEditText.dispatchKeyEvent(event);
	}
}
