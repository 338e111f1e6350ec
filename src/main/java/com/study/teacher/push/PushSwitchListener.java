/*
 * Saves a checkbox's new state as a boolean in the default shared preferences, under the key this
 * listener was built with; each switch gets its own listener. commit writes at once, before the
 * call returns.
 */
package com.study.teacher.push;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

/**
 * Writes one switch of SettingPushFragment to the default preferences under its key.
 */
class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingPushFragment fragment;
    final String key;

    PushSwitchListener(SettingPushFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit()
                .putBoolean(key, isChecked).commit();
    }
}
