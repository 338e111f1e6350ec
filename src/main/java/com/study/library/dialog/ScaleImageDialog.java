/*
 * Full-width dialog that shows one image in a GestureImageView, with buttons to rotate it left or
 * right and a button to close it. mBitmap holds the image currently shown, and rotation works on
 * it. Each show overload first lets the dialog create its views and then fills the image view.
 * Showing keeps the screen on, and dismiss clears that flag again.
 */
package com.study.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.polites.android.GestureImageView;
import com.study.library.R;
import com.study.library.tools.EditImageUtil;
import com.tomkey.commons.androidquery.AndQuery;

public class ScaleImageDialog extends Dialog {
    private AndQuery aq;
    private Context mContext;
    private View mContentView;

    public ScaleImageDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
        setCanceledOnTouchOutside(true);
    }

    private ProgressBar mProgressBar;
    GestureImageView scaleImageView;
    /**
     * The bitmap last shown or rotated. Every show overload sets it, and each successful rotation
     * replaces it.
     */
    Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scale_image);
        mContentView = findViewById(R.layout.dialog_scale_image);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        scaleImageView = (GestureImageView) findViewById(R.id.scale_img);
        // Applies a bitmap that was set before the views existed.
        if (mBitmap != null)
            scaleImageView.setImageBitmap(mBitmap);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.rotate_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the bitmap now in the view, so mBitmap matches what is displayed. If
                // rotateLeft returns null, both the image and mBitmap stay unchanged.
                Bitmap bitmap = ((BitmapDrawable) scaleImageView.getDrawable()).getBitmap();
                if (bitmap != null)
                    mBitmap = bitmap;
                bitmap = EditImageUtil.getInstance().rotateLeft(mBitmap);
                if (bitmap != null) {
                    scaleImageView.setImageBitmap(bitmap);
                    mBitmap = bitmap;
                }
            }
        });
        findViewById(R.id.rotate_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps as rotate left, turning the other way through rotateRight.
                Bitmap bitmap = ((BitmapDrawable) scaleImageView.getDrawable()).getBitmap();
                if (bitmap != null)
                    mBitmap = bitmap;
                bitmap = EditImageUtil.getInstance().rotateRight(mBitmap);
                if (bitmap != null) {
                    scaleImageView.setImageBitmap(bitmap);
                    mBitmap = bitmap;
                }
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A tap on the image itself also closes the dialog.
        scaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 放大bitmap显示对话框
     *
     * @param bitmap
     */
    public void show(Bitmap bitmap) {
        // super.show() has to come first: the first show runs onCreate, which finds
        // scaleImageView. Setting the image before that would use a null view.
        super.show();
        mBitmap = bitmap;
        scaleImageView.setImageBitmap(mBitmap);
        acquireWakeLock();
    }

    public void show(String url, String img, AndQuery aq) {
        this.aq = aq;
        // Only a bitmap already in AndQuery's cache for url is used, and when there is none the
        // dialog is not shown at all. Otherwise img is loaded into the image view along with the
        // progress bar, and the cached bitmap is passed along too.
        mBitmap = aq.getCachedImage(url);
        if (mBitmap != null) {
            super.show();
            aq.id(scaleImageView).progress(mProgressBar).image(img, false, true, 0, 0, mBitmap, 0);
            acquireWakeLock();
        }
    }

    public void show(int imgResource) {
        super.show();
        scaleImageView.setImageResource(imgResource);
        // Reads the bitmap back from the drawable so that rotation starts from this image.
        mBitmap = ((BitmapDrawable) scaleImageView.getDrawable()).getBitmap();
        acquireWakeLock();
    }

    @Override
    public void dismiss() {
        // Clears keep-screen-on so the flag does not outlast the dialog.
        super.dismiss();
        releaseWakeLock();
    }

    private void acquireWakeLock() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void releaseWakeLock() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
