package com.study.testing;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Test support: the parts of a phone that the app expects and Robolectric lacks (storage, the media provider). */
public final class Device {

    private Device() {
    }

    /** Mounted external storage with a DCIM folder, where EditImageUtil.createFilePath puts photos. */
    public static void mountStorage() {
        // EditImageUtil.createFilePath expects mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // mkdirs returns false when the folder already exists, so the existing folder is checked
        // first.
        assertTrue(dcim.isDirectory() || dcim.mkdirs());
    }

    /**
     * Registers the device's media provider, which the framework asks to scan a file:// camera output
     * (Intent.maybeConvertFileToContentUri, MediaStore.scanFile); it hands back the same file URI.
     */
    public static void installMediaProvider() {
        // "media" is the MediaStore authority, so framework calls to MediaStore reach this
        // provider.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    /** A file-sharing app's provider: a content URI of it names a photo in DCIM, whose path its DATA column gives. */
    public static void installFileSharingApp(String authority) {
        Robolectric.buildContentProvider(FileSharingProvider.class).create(authority);
    }

    public static class FileSharingProvider extends MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {new File(Environment.getExternalStorageDirectory(), "DCIM/" + uri.getLastPathSegment()).getPath()});
            return cursor;
        }
    }

    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started.
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg))); // MediaStore.scanFile passes the path as arg
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries get no cursor here; only call answers.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
