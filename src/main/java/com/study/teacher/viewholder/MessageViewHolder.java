/*
 * Binds one row of the message list: the relative time, the title, a hidden unread dot, and a body
 * built in bindContent. Post-reply messages get a fixed heading and their title rendered as HTML
 * with emoticons. Every other type starts from an empty body, which
 * MessageTextFormatter.showMessage then fills according to the type.
 */
package com.study.teacher.viewholder;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.study.library.model.Message;
import com.study.library.tools.TimeConversion;
import com.study.teacher.R;
import com.study.teacher.tools.MessageTextFormatter;
import com.tomkey.commons.androidquery.AndQuery;
import com.tomkey.commons.base.AndAdapter;

public class MessageViewHolder extends AndAdapter.ViewHolder {

    private Html.ImageGetter imageGetter;

    @Override
    public void update(Object item, AndQuery query) {
        Message message = (Message) item;
        bind(message, query);
    }

    public void bind(Message message, AndQuery query) {
        // The emoticon getter is created once and keeps the query from the first bind.
        if (imageGetter == null) imageGetter = new MessageEmoticonImageGetter(this, query);
        if (!TextUtils.isEmpty("" + message.getCreatedTime())) {
            query.id(R.id.time_tv).text(TimeConversion.TimeToNowListShow(message.getCreatedTime()));
        }
        query.id(R.id.title_tv).text("" + message.getTitle());
        query.id(R.id.message_dot).gone();
        bindContent(message, query);
    }

    public void bindContent(Message message, AndQuery query) {
        if (message == null)
            return;
        switch (message.getType()) {
            case STUDENT_POST_COMMENT:
                if (message != null) {
                    query.id(R.id.title_tv).text("你的帖子有人回复啦~~");
                    Spanned title = Html.fromHtml(message.getTitle(), imageGetter, null);
                    query.id(R.id.message_tv).text(title);
                }
                break;
            default:
                query.id(R.id.message_tv).text("");
                break;
        }
        // showMessage has no case for STUDENT_POST_COMMENT, so the HTML body set above stays. For
        // other types, the blank set in default remains whenever showMessage writes nothing.
        MessageTextFormatter.showMessage(message, query.id(R.id.message_tv).getTextView());
    }
}
