/*
 * Keeps a reference to the QuestionDetailOfMyFragment it places so the options menu can be built
 * by that fragment. onCreateOptionsMenu returns whatever addOffShelfMenuItem returns.
 */
package com.study.teacher.ui;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.study.library.base.BaseActivity;
import com.study.teacher.answer.QuestionDetailOfMyFragment;

/**
 * The teacher's own answered question ("question" extra), with the off-shelf menu item.
 */
public class QuestionDetailOfMyActivity extends BaseActivity {

	/**
	 * Set in onCreate, which runs before the menu is created.
	 */
	private QuestionDetailOfMyFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new QuestionDetailOfMyFragment();
		replaceFragmentWithSile(fragment);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return fragment.addOffShelfMenuItem(menu);
	}
}
