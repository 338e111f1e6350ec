package com.study.teacher;

import android.content.pm.ApplicationInfo;

import com.androidquery.util.AQUtility;
import com.study.teacher.session.SessionManager;
import com.tomkey.commons.base.AndApplication;

/**
 * The application: the context of the session store, and the place where logins and logouts are
 * announced, so that screens built for the other state can rebuild themselves.
 */
public class TeacherApplication extends AndApplication {
	private static TeacherApplication instance;

	/** Counts logins and logouts; a screen compares it with the value it was built with. */
	private int sessionChanges;

	public static TeacherApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate so getInstance already works for anything that runs during it.
		instance = this;
		super.onCreate();
		// Debug builds show the environment switch and LogTool's output.
		AQUtility.setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	public int getSessionChanges() {
		return sessionChanges;
	}

	public void onTeacherLogin() {
		sessionChanges++;
	}

	public void logout() {
		SessionManager.getInstance().clearTeacher();
		// The session is cleared before the count changes, so a screen that notices the new count
		// already sees no teacher.
		sessionChanges++;
	}
}
