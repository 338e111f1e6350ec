package com.study.teacher.ui;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.teacher.answer.QuestionAnswerDetailFragment;

/**
 * Read-only detail of a question ("question" extra) and its answer ("answerId" extra, optional).
 */
public class QuestionDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment gets no arguments; the "answerId" extra may be absent from this activity's
		// intent.
		replaceFragmentWithSile(new QuestionAnswerDetailFragment());
	}
}
