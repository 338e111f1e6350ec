// A small replacement for the com.tomkey.commons library, which cannot be had: bitmap encoding.
package com.tomkey.commons.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Images {

    /** The bitmap as PNG bytes. */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        return compress(bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    /** The bitmap as JPEG bytes of the given quality (0-100). */
    public static byte[] Bitmap2BytesWithQuality(Bitmap bitmap, int quality) {
        return compress(bitmap, Bitmap.CompressFormat.JPEG, quality);
    }

    private static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
