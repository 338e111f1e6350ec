/*
 * Completes a comment post sent from CircleDetailFragment. On success it clears the fragment's
 * pending comment, reply target, picture and editor state, deletes the edited image file and puts
 * the returned comment at the top of the list. On failure it toasts the server message, and on
 * completion it dismisses the progress dialog that postReal showed.
 */
package com.study.teacher.circle;

import com.study.library.api.base.ResultCallback;
import com.study.library.model.CircleComment;
import com.study.library.tools.EditImageUtil;
import com.study.teacher.session.SessionManager;

import org.json.JSONObject;

class CommentPostCallback extends ResultCallback {
	
	final CircleDetailFragment fragment;
	
	CommentPostCallback(CircleDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected void onComplete(String url, Object object) {
		handleComplete(url, (JSONObject) object);
	}
	
	@Override
	protected void onResultSuccess(JSONObject responseJson) {
		fragment.showToastShort("评论成功！");
		// Jumps to the first row after the headers, which is where the new comment is inserted.
		fragment.listView.getRefreshableView()
				.setSelection(fragment.listView.getRefreshableView()
						.getHeaderViewsCount());
		fragment.picUrl = null;
		fragment.uploadBitmap = null;
		fragment.replyTarget = null;
		fragment.shallCommit = false;
		fragment.commentEditText.setText("");
		fragment.postImg.setImageDrawable(null);
		fragment.pendingComment = null;
		EditImageUtil.getInstance().removeImageFile();
		fragment.isUploadImging = false;
		// The session teacher is attached to the returned comment before it is shown.
		CircleComment item = dataAsBean(responseJson, CircleComment.class);
		if (item != null) {
			item.setTeacher(SessionManager.getInstance().getTeacher());
			fragment.adapter.addItemFirst(item);
		}
	}
	
	@Override
	protected void onResultFailed(JSONObject responseJson) {
		fragment.showToastShort(getMsgFromData(responseJson));
	}
	
	protected void handleComplete(String url, JSONObject responseJson) {
		super.onComplete(url, responseJson);
		fragment.getProgressDialog().dismiss();
	}
	
}
