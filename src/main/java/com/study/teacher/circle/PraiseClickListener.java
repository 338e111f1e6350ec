/*
 * Toggles praise on the post from the header's praise label. Signed-out users are sent to login.
 * Otherwise the icon is switched at once to the state the click asks for and the request is sent,
 * leaving PraiseCallback to update isZan and the count or to revert the icon.
 */
package com.study.teacher.circle;

import android.view.View;

import com.study.library.api.StudentApi;
import com.study.library.model.UserType;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.LoginActivity;

class PraiseClickListener implements View.OnClickListener {
	
	final CircleDetailFragment fragment;
	
	PraiseClickListener(CircleDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (!SessionManager.getInstance().isLoggedIn()) {
			fragment.startActivityClass(LoginActivity.class);
		} else {
			// 点赞
			if (fragment.post.getIsZan()) {
				fragment.aq.id(R.id.praise_tv).getTextView()
						.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise, 0, 0, 0);
			} else {
				fragment.aq.id(R.id.praise_tv).getTextView()
						.setCompoundDrawablesWithIntrinsicBounds(R.drawable.praise_pressed, 0, 0, 0);
			}
			StudentApi.praisePost(fragment.aq, new PraiseCallback(this),
					SessionManager.getInstance().getTeacher().getId(), UserType.TEACHER,
					SessionManager.getInstance().getTeacher().getPassword(), fragment.post.getId());
		}
	}
	
}
