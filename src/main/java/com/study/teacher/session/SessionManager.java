/*
 * Holds the logged-in teacher as a process-wide singleton, caching it in memory and persisting it
 * as fastjson text under the preference key teacherInfo. getTeacher falls back to that stored text
 * when memory is empty, saveTeacher and clearTeacher update both places together, and
 * refreshTeacher asks the server for a fresh copy that TeacherInfoCallback saves.
 */
package com.study.teacher.session;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.study.library.api.TeacherApi;
import com.study.library.model.Teacher;
import com.study.library.tools.SharedPreferencesUtil;
import com.study.teacher.TeacherApplication;
import com.tomkey.commons.base.AndApplication;

public class SessionManager {
	private Teacher teacher;
	private static volatile SessionManager instance;
	private static Object lock = new Object();

	private SessionManager() {
	}

	public static SessionManager getInstance() {
		// Double-checked locking: the volatile field lets the unlocked first check see a fully
		// built instance, and the second check inside the lock stops two threads from each
		// creating one.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) instance = new SessionManager();
			}
		}
		return instance;
	}

	public boolean isLoggedIn() {
		return (teacher != null || getTeacher() !=null);
	}

	public void saveTeacher(Teacher teacher) {
		// A null argument changes nothing; clearTeacher is the way to drop the session.
		if (teacher != null) {
			SharedPreferencesUtil.getInstance(TeacherApplication.getInstance()).saveString("teacherInfo",
			        JSON.toJSONString(teacher));
			this.teacher = teacher;
		}
	}

	public void refreshTeacher(Context ctx) {
		if (ctx != null && teacher != null) {
			TeacherApi.getTeacher(((AndApplication) ctx.getApplicationContext()).getAndQuery(),
			        new TeacherInfoCallback(this), teacher.getId());
		}
	}

	public void clearTeacher() {
		SharedPreferencesUtil.getInstance(TeacherApplication.getInstance()).removeByKey("teacherInfo");
		teacher = null;
	}

	public Teacher getTeacher() {
		if (teacher == null) {
			String teacherInfo = SharedPreferencesUtil.getInstance(TeacherApplication.getInstance()).getString("teacherInfo");
			if (teacherInfo != null && !teacherInfo.equals("")) {
				try {
					teacher = JSON.parseObject(teacherInfo, Teacher.class);
				} catch (Exception e) {
					// unparsable stored data: no teacher
				}
			}
		}
		return teacher;
	}
}
