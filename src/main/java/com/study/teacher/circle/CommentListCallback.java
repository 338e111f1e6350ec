/*
 * Receives a page of circle comments for CircleDetailFragment. Each comment is marked as host when
 * its student equals the post's student. The page then replaces or extends the adapter depending
 * on mode, advances the fragment's lastCreatedTime cursor and tells the list whether more pages
 * exist.
 */
package com.study.teacher.circle;

import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.CircleComment;
import com.study.teacher.R;

import java.util.List;

import org.json.JSONObject;

class CommentListCallback extends ResultCallback {
	
	final CircleDetailFragment fragment;
	final int mode;
	
	CommentListCallback(CircleDetailFragment fragment, int mode) {
		this.fragment = fragment;
		this.mode = mode;
	}
	
	@Override
	protected void onComplete(String url, Object object) {
		handleComplete(url, (JSONObject) object);
	}
	
	protected void handleComplete(String url, JSONObject responseJson) {
		super.onComplete(url, responseJson);
		// Stops the pull-to-refresh indicator once the base completion handling returns.
		fragment.listView.onRefreshComplete();
	}
	
	@Override
	protected void onNetError(String url, AjaxStatus status) {
		super.onNetError(url, status);
		// On a network error, the list footer shows a message in place of items.
		fragment.listView.setFootViewText(R.string.network_error);
	}
	
	@Override
	protected void onResultSuccess(JSONObject responseJson) {
		List<CircleComment> items = dataAsBeans(responseJson, CircleComment.class);
		if (items != null) {
			for (CircleComment circleComment : items) {
				if (fragment.post.getStudent() != null
						&& fragment.post.getStudent().equals(circleComment.getStudent())) {
					circleComment.setIsHost(true);
				} else {
					circleComment.setIsHost(false);
				}
			}
			if (items.size() >= 0) {
				// mode 0 is a refresh, anything else loads more
				if (mode == 0) {
					fragment.adapter.setItems(items);
				} else {
					fragment.adapter.addItems(items);
				}
				if (items.size() > 0) {
					// The last item's creation time becomes the cursor for the next onMore; an
					// empty page leaves the cursor unchanged.
					fragment.lastCreatedTime = items.get(items.size() - 1).getCreatedTime();
				}
				// Only a full page of 15, the size loadComments asks for, signals that more exist:
				// 15 items keeps loading on, while 9 stops it.
				fragment.listView.setHasMore(items.size() == 15 ? true : false);
			} else {
				fragment.listView.setHasMore(false);
			}
		}
	}
	
}
