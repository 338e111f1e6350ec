/*
 * Opens a zoomable dialog showing a follow-up comment's picture on QuestionDetailOfMyFragment.
 */
package com.study.teacher.answer;

import android.graphics.Bitmap;
import android.view.View;

import com.study.library.dialog.ScaleImageDialog;
import com.study.library.model.AdditionalComment;

class CommentBitmapClickListener implements View.OnClickListener {

    private final QuestionDetailOfMyFragment page;
    private final Bitmap bitmap;
    private final AdditionalComment comment;

    CommentBitmapClickListener(QuestionDetailOfMyFragment page, Bitmap bitmap, AdditionalComment comment) {
        this.page = page;
        this.bitmap = bitmap;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        Bitmap dest;
        // With no bitmap given, the picture is taken from the page's image cache by the comment's
        // URL; if it was never cached, the click does nothing.
        if (bitmap == null)
            dest = page.aq.getCachedImage(comment.getPicUrl());
        else
            dest = bitmap;
        if (dest != null) {
            new ScaleImageDialog(page.getActivity()).show(dest);
        }
    }
}
