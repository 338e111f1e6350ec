/*
 * Shows a new WithdrawalFragment through the base replaceFragmentWithSile helper once the standard
 * onCreate has run.
 */
package com.study.teacher.ui.personalcenter;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.teacher.certificate.WithdrawalFragment;

public class WithdrawalActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragmentWithSile(new WithdrawalFragment());
	}

}
