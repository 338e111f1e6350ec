/*
 * Opens the camera or the photo picker, depending on which item of the avatar dialog was tapped.
 * PersonalMainFragment creates this listener with the items in the order camera, then album. Each
 * branch starts an activity for a result through the fragment. The fragment's onActivityResult
 * then receives it under the PHOTOTAKE or PHOTOCHOOSE request code.
 */
package com.study.teacher.certificate;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.study.library.tools.EditImageUtil;

import java.io.File;

class AvatarSourceListener implements android.content.DialogInterface.OnClickListener {
    final PersonalMainFragment fragment;

    AvatarSourceListener(PersonalMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 is the first dialog item, the camera; any other index falls through to the album
        // picker.
        if (which == 0) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String filePath = EditImageUtil.getInstance().createFilePath(fragment.getActivity(), true);
            // When no file path can be created, no camera is launched and the tap does nothing.
            if (filePath != null && !filePath.equals("")) {
                // The "output" extra asks the camera to write the full image to this file instead
                // of returning a thumbnail.
                intent.putExtra("output", Uri.fromFile(new File(filePath)));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                fragment.startActivityForResult(intent, EditImageUtil.PHOTOTAKE);
            }
        } else {
            Intent openAlbumIntent = new Intent("android.intent.action.PICK", null);
            openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            openAlbumIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fragment.startActivityForResult(openAlbumIntent, EditImageUtil.PHOTOCHOOSE);
        }
    }
}
