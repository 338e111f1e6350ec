/*
 * Reads no extras itself: after the base onCreate it only places a new AnswerQuestionFragment
 * through replaceFragmentWithSile.
 */
package com.study.teacher.ui;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.teacher.answer.AnswerQuestionFragment;

/**
 * Answer a grabbed question ("question" and "remainTime" extras).
 */
public class AnswerQuestionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragmentWithSile(new AnswerQuestionFragment());
	}
}
