package com.study.library.tools;

import android.os.Environment;

import java.io.File;

public class FileTools {

    /** Create a File for saving an image or video */
    public static File getOutputMediaFile() {
        // The state is read but not checked, so unmounted storage surfaces only as mkdirs failing.
        Environment.getExternalStorageState();

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "smallTeacher");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                // Null when the folder cannot be created; callers must check.
                return null;
            }
        }

        // Create a media file name
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_smallTeacher" +  ".png");

        return mediaFile;
    }

}
