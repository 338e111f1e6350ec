/*
 * Hosts a CircleDetailFragment and gives it the first chance at each back press, using the normal
 * activity back behaviour only when the fragment does not take it.
 */
package com.study.teacher.ui.circle;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.teacher.circle.CircleDetailFragment;

public class CircleDetailActivity extends BaseActivity {

	public CircleDetailFragment detailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detailFragment = new CircleDetailFragment();
		replaceFragmentWithSile(detailFragment);
	}

    @Override
    public void onBackPressed() {
        // A false result from the fragment means it did not handle the press, so the activity's
        // default back handling runs.
        if(!detailFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

}
