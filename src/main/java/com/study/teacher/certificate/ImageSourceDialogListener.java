/*
 * Turns the choice made in the fragment's photo-source dialog into a camera or gallery launch. The
 * owning fragment starts each activity, so every result reaches its onActivityResult under an
 * EditImageUtil request code.
 */
package com.study.teacher.certificate;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.study.library.tools.EditImageUtil;

import java.io.File;

/**
 * Item 0 starts the camera (PHOTOTAKE), writing into a newly created edit file. Item 1 opens the
 * gallery picker (PHOTOCHOOSE). Both results go to the fragment's onActivityResult.
 */
class ImageSourceDialogListener implements DialogInterface.OnClickListener {
    final CertificateUploadFragment owner;

    ImageSourceDialogListener(CertificateUploadFragment certificateUploadFragment) {
        owner = certificateUploadFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any index other than 0 or 1 is ignored and starts nothing.
        if (which == 0) {
            //直接拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The target path comes from EditImageUtil, so a cancelled capture can be removed
            // later through removeImageFile. If the path comes back null or empty, the camera is
            // not started and the dialog choice has no effect.
            String newFilePath = EditImageUtil.getInstance().createFilePath(owner.getActivity(), true);
            if (null != newFilePath && !newFilePath.equals("")) {
                //设置照片保存的路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(newFilePath)));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                //进入拍照界面
                owner.startActivityForResult(intent, EditImageUtil.PHOTOTAKE);
            }
        } else if (which == 1) {
            //开启相册
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            // The returned URI's scheme decides how the fragment gets a path: a file path is used
            // directly, anything else goes through a MediaStore lookup.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            //进入相册
            owner.startActivityForResult(intent, EditImageUtil.PHOTOCHOOSE);
        }
    }
}
