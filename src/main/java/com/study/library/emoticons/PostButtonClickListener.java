/*
 * Sends the comment when the post button is tapped.
 */
package com.study.library.emoticons;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

class PostButtonClickListener implements View.OnClickListener {
	final EmoticonsBaseFragment fragment;
	PostButtonClickListener(EmoticonsBaseFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public void onClick(View v) {
		// Non-empty text goes to onPostClick as HTML, with emoticon spans written as img tags
		// whose src is the emoticon index.
		if (fragment.commentEditText.getText().toString().length() > 0) {
			String html = Html.toHtml(fragment.commentEditText.getText());
			fragment.onPostClick(html);
		} else {
			// For empty text, the commit is flagged and a pending photo without a URL starts
			// uploading. postReal runs only if no image or sound upload is in progress.
			fragment.shallCommit = true;
			if (fragment.uploadBitmap != null && TextUtils.isEmpty(fragment.picUrl) && !fragment.isUploadImging) {
				fragment.uploadPic();
			}

			if (!fragment.isUploadImging && !fragment.isUploadSound) {
				fragment.postReal();
			}
		}

	}

}
