package com.study.teacher.push;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.study.teacher.R;
import com.tomkey.commons.base.AndFragment;

/**
 * Two switches in the default preferences, both on by default: "push" (new-question
 * notifications) and "voice" (their sound); PushMessageReceiver reads them.
 */
public class SettingPushFragment extends AndFragment {
	@Override
	protected int contentView() {
		return R.layout.fragment_setting_push;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("推送提醒");
		bind(R.id.push_cb, "push");
		bind(R.id.voice_cb, "voice");
	}

	private void bind(int id, String key) {
		CheckBox box = aq.id(id).getCheckBox();
		// A switch that was never changed reads as on because the default is true.
		box.setChecked(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(key, true));
		// The listener is attached after setChecked, so loading the stored value is not written
		// back as a change.
		box.setOnCheckedChangeListener(new PushSwitchListener(this, key));
	}

	@Override
	public void onRefreshUI() {
	}
}
