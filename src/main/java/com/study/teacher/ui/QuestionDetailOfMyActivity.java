package com.study.teacher.ui;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.study.library.base.BaseActivity;
import com.study.teacher.answer.QuestionDetailFragment2;

/**
 * The teacher's own answered question ("question" extra), with the off-shelf menu item.
 */
public class QuestionDetailOfMyActivity extends BaseActivity {

	private QuestionDetailFragment2 fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new QuestionDetailFragment2();
		replaceFragmentWithSile(fragment);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return fragment.addOffShelfMenuItem(menu);
	}
}
