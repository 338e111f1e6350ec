/*
 * On success, replaces the fragment's post with the server's copy and redraws the header from it,
 * so the counts and praise state follow the server rather than the launching intent.
 */
package com.study.teacher.circle;

import com.study.library.api.base.ResultCallback;
import com.study.library.model.Post;

import org.json.JSONObject;

class PostDetailCallback extends ResultCallback {
	
	final CircleDetailFragment fragment;
	
	PostDetailCallback(CircleDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected void onResultSuccess(JSONObject responseJson) {
		fragment.post = dataAsBean(responseJson, Post.class);
		fragment.showPost(fragment.post);
	}
	
}
