/*
 * Acts on the choice made in the photo-source dialog. Item 0 launches the camera, which writes to
 * a new file path from EditImageUtil; any other item opens the gallery picker for images. Both
 * start an activity for result from the fragment, whose onActivityResult handles PHOTOTAKE and
 * PHOTOCHOOSE.
 */
package com.study.library.emoticons;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.study.library.tools.EditImageUtil;

import java.io.File;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
	final PostImageClickListener clickListener;

	PhotoSourceDialogListener(PostImageClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			String saveFilePath = EditImageUtil.getInstance().createFilePath(clickListener.fragment.getActivity(), true);
			// Without a usable path the camera is not launched.
			if (saveFilePath == null || saveFilePath.equals("")) {
				return;
			}
			// "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full image to
			// that file.
			intent.putExtra("output", Uri.fromFile(new File(saveFilePath)));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			clickListener.fragment.startActivityForResult(intent, EditImageUtil.PHOTOTAKE);
		} else {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
			photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			photoPickerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			clickListener.fragment.startActivityForResult(photoPickerIntent, EditImageUtil.PHOTOCHOOSE);
		}
	}
}
