package com.study.teacher.ui;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.teacher.push.SettingPushFragment;

/**
 * Hosts SettingPushFragment, which sets the "push" and "voice" switches PushMessageReceiver reads.
 */
public class SettingPushActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The switches are stored by the fragment; this activity keeps no state of its own.
		replaceFragmentWithSile(new SettingPushFragment());
	}
}
