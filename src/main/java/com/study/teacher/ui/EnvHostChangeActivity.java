/*
 * Holds no state: after the base onCreate it only places the library's EnvHostChangeFragment
 * through replaceFragmentWithSile.
 */
package com.study.teacher.ui;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.library.fragment.EnvHostChangeFragment;

/**
 * Switch the server environment (debug builds).
 */
public class EnvHostChangeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragmentWithSile(new EnvHostChangeFragment());
	}
}
