package com.study.teacher.ui;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.teacher.answer.QuestionDetailFragment;

/**
 * Grab a question: its detail ("questionid" extra) with accept and reject.
 */
public class ResponderActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key "questionid" is all lower case, unlike "question" on the other screens, so
		// callers must use it exactly.
		replaceFragmentWithSile(new QuestionDetailFragment());
	}
}
