package com.study.teacher.answer;

import com.study.library.api.base.ResultCallback;
import com.study.library.model.AdditionalComment;
import com.study.library.tools.EditImageUtil;
import com.study.library.tools.ToolUtil;
import com.study.teacher.R;

import org.json.JSONObject;

/**
 * Result of publishing a follow-up answer: the new row (data, an AdditionalComment) is added with
 * the picture just sent, and the form is cleared and closed.
 */
class PublishCallback extends ResultCallback {

	final QuestionDetailOfMyFragment fragment;

	PublishCallback(final QuestionDetailOfMyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onComplete(String url, JSONObject json) {
		super.onComplete(url, json);
		// The dialog is dismissed in onComplete, not in the result methods, so it closes whatever
		// the result.
		fragment.getProgressDialog().dismiss();
	}

	@Override
	protected void onResultSuccess(JSONObject json) {
		fragment.showToastShort("追答成功");
		// uploadBitmap is passed before it is cleared below, so the new row shows the picture just
		// sent.
		fragment.addCommentView(dataAsBean(json, AdditionalComment.class), false, fragment.uploadBitmap);
		fragment.aq.id(R.id.title_et).text("");
		fragment.uploadBitmap = null;
		fragment.picUrl = null;
		fragment.aq.id(R.id.take_photo).image(R.drawable.camera_gray);
		// The image file is removed so the next photo starts again from the camera.
		EditImageUtil.getInstance().removeImageFile();
		fragment.resetSound();
		fragment.aq.id(R.id.addtion_question_ll).gone();
		fragment.aq.id(R.id.ok_rl).visible();
	}

	@Override
	protected void onResultFailed(JSONObject json) {
		fragment.showToastShort(ToolUtil.getMsg(json));
	}
}
