/*
 * Tapping the photo preview reopens the editor when EditImageUtil already holds a file path.
 * Otherwise it offers camera or gallery through a list dialog.
 */
package com.study.library.emoticons;

import android.text.TextUtils;
import android.view.View;

import com.study.library.dialog.ListDialog;
import com.study.library.tools.EditImageUtil;

class PostImageClickListener implements View.OnClickListener {
	final EmoticonsBaseFragment fragment;
	PostImageClickListener(EmoticonsBaseFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public void onClick(View v) {
		String saveFilePath = EditImageUtil.getInstance().getFilePath();
		if (!TextUtils.isEmpty(saveFilePath)) {
			fragment.startImageEditActivity();
		} else {
			// The item order matters: PhotoSourceDialogListener treats index 0 as the camera and
			// any other index as the gallery.
			String[] items = { "拍照", "从相册选择" };
			ListDialog.show(fragment.getActivity(), "照片选择", items, new PhotoSourceDialogListener(this));
		}
	}
}
