package com.study.teacher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.actionbarsherlock.view.MenuItem;
import com.study.library.base.BaseActivity;
import com.study.teacher.R;
import com.study.teacher.TeacherApplication;
import com.study.teacher.circle.CircleMainFragment;
import com.study.teacher.main.LeftMenuFragment;
import com.study.teacher.main.MainFragment;
import com.study.teacher.main.MessageFragment;
import com.study.teacher.main.MyAnswerFragment;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.message.MessageActivity;

/**
 * The home screen: LeftMenuFragment in a side drawer and one content fragment for the chosen
 * child of menu group 0. A tapped push notification arrives here and opens its message.
 */
public class MainActivity extends BaseActivity implements LeftMenuFragment.OnChildSelectedListener {
	private DrawerLayout drawer;
	private LeftMenuFragment leftMenu;
	/** The child of group 0 whose fragment is shown. */
	private int shownChild;
	/** TeacherApplication.getSessionChanges() when the content was built. */
	private int shownSessionChanges;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		leftMenu = new LeftMenuFragment();
		leftMenu.setListener(this);
		replaceFragment(R.id.left_menu_frame, leftMenu);
		showContent(0);
		// Runs after the first content is shown, so the message screen opens on top of the home
		// screen.
		openPushMessage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A notification tap that reaches this existing instance arrives here instead of in
		// onCreate.
		openPushMessage(intent);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The menu builds its adapter when its view is created, which is after onCreate.
		leftMenu.selectItem(0, shownChild);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A login or logout elsewhere: rebuild the content; messages and answers need a teacher.
		if (shownSessionChanges != ((TeacherApplication) getApplication()).getSessionChanges()) {
			// Children 1 and 3 map to MyAnswerFragment and MessageFragment in showContent.
			boolean needsLogin = shownChild == 1 || shownChild == 3;
			showContent(needsLogin && !SessionManager.getInstance().isLoggedIn() ? 0 : shownChild);
			leftMenu.selectItem(0, shownChild);
		}
	}

	@Override
	public void onChildSelected(int groupPosition, int childPosition) {
		showContent(childPosition);
		// The highlight follows the content change, so the menu and shownChild stay in step.
		leftMenu.selectItem(groupPosition, childPosition);
		drawer.closeDrawer(GravityCompat.START);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (drawer.isDrawerOpen(GravityCompat.START)) {
				drawer.closeDrawer(GravityCompat.START);
			} else {
				drawer.openDrawer(GravityCompat.START);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showContent(int child) {
		Fragment content;
		switch (child) {
			case 1:
				content = new MyAnswerFragment();
				break;
			case 2:
				content = new CircleMainFragment();
				break;
			case 3:
				content = new MessageFragment();
				break;
			// Any other child, 0 included, shows MainFragment, while shownChild still records the
			// value given.
			default:
				content = new MainFragment();
				break;
		}
		shownChild = child;
		// Stored together with the new fragment, so onResume rebuilds only after a later session
		// change.
		shownSessionChanges = ((TeacherApplication) getApplication()).getSessionChanges();
		replaceFragment(R.id.content_frame, content);
	}

	/** The notification carries the message as "push_message"; its detail screen reads "message". */
	private void openPushMessage(Intent intent) {
		if (intent.getBooleanExtra("notification", false)) {
			Intent message = new Intent(this, MessageActivity.class);
			// A missing "push_message" extra is passed on as null.
			message.putExtra("message", intent.getStringExtra("push_message"));
			startActivity(message);
		}
	}
}
