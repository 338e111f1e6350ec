/*
 * Shows a new MessageFragment through the base replaceFragmentWithSile helper once the standard
 * onCreate has run.
 */
package com.study.teacher.ui.message;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.teacher.messagedetail.MessageFragment;

public class MessageActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragmentWithSile(new MessageFragment());
	}

}
