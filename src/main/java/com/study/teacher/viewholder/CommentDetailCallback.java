package com.study.teacher.viewholder;

import android.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;

import com.study.library.api.base.ResultCallback;
import com.study.library.model.CircleComment;

import org.json.JSONObject;

/**
 * Fills the loading dialog from the comment-detail response.
 */
class CommentDetailCallback extends ResultCallback {

    final CircleCommentHolder.CommentLinkSpan span;
    final AlertDialog pd;
    CommentDetailCallback(CircleCommentHolder.CommentLinkSpan span, AlertDialog pd ) {
        this.span = span;
        this.pd = pd;
    }

    @Override
    protected void onResultSuccess(JSONObject jsonObject) {
        CircleComment circleComment = dataAsBean(jsonObject, CircleComment.class);
        // A null bean leaves the dialog still showing its loading text.
        if (circleComment == null) {
            return;
        }
        // Reuses the holder's emoticon getter so emoticons in the fetched title render as images.
        // A comment of only a picture has no title.
        Spanned title = Html.fromHtml(circleComment.getTitle() == null ? "" : circleComment.getTitle(), span.holder.imageGetter, null);
        pd.setMessage(title);
        pd.setTitle(circleComment.getFloor() + "楼的内容");
    }
    @Override
    protected void onResultFailed(JSONObject jsonObject) {
        pd.setMessage(getMsgFromData(jsonObject));
    }
}
