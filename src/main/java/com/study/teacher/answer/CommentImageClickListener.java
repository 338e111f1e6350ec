/*
 * Opens a zoomable dialog with a follow-up comment's picture on QuestionAnswerDetailFragment,
 * taking the bitmap only from the image cache by the comment's URL.
 */
package com.study.teacher.answer;

import android.graphics.Bitmap;
import android.view.View;

import com.study.library.dialog.ScaleImageDialog;
import com.study.library.model.AdditionalComment;

class CommentImageClickListener implements View.OnClickListener {

    private final QuestionAnswerDetailFragment fragment;
    private final AdditionalComment comment;

    CommentImageClickListener(QuestionAnswerDetailFragment fragment, AdditionalComment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        //展开
        Bitmap bitmap = fragment.aq.getCachedImage(comment.getPicUrl());
        // Nothing is downloaded here: if the picture isn't cached yet, the tap is ignored.
        if (bitmap != null) {
            new ScaleImageDialog(fragment.getActivity()).show(bitmap);
        }
    }
}
