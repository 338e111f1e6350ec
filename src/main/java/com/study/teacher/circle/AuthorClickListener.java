/*
 * Opens the post author's profile screen from the detail header. The author is passed as a JSON
 * string under the intent_student extra, and clicks do nothing while the post or its student is
 * missing.
 */
package com.study.teacher.circle;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.study.teacher.ui.personalcenter.OtherStudentMainActivity;

class AuthorClickListener implements View.OnClickListener {
	
	final CircleDetailFragment fragment;
	
	AuthorClickListener(CircleDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.post == null || fragment.post.getStudent() == null) {
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), OtherStudentMainActivity.class);
		intent.putExtra("intent_student", JSON.toJSONString(fragment.post.getStudent()));
		fragment.startActivity(intent);
	}
	
}
