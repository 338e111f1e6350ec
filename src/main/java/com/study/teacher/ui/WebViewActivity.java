package com.study.teacher.ui;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.library.fragment.WebViewFragment;

/**
 * Hosts WebViewFragment, which loads the page named by the extra WebViewFragment.LOAD_URL.
 */
public class WebViewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers choose the page by putting WebViewFragment.LOAD_URL on this activity's intent.
		replaceFragmentWithSile(new WebViewFragment());
	}
}
