package com.study.teacher.ui;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.teacher.rank.RankFragment;

/**
 * Hosts the three ranking tabs. RankFragment turns the swipe-back of the SlideView on and off,
 * so it must be added with replaceFragmentWithSile.
 */
public class RankActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragmentWithSile(new RankFragment());
		// The title is fixed here, after the fragment is added, and all three ranking tabs share
		// it.
		setTitle("排行榜");
	}
}
