/*
 * Emoticon image getter for message HTML. The number before the first dot of an img source, minus
 * one, is the index into EmotionManager.emoticons, so 7.png picks entry 6. Null, non-numeric or
 * out-of-range sources return null. Each drawable's bounds are 1.2 times its intrinsic size, e.g.
 * 30 by 30 becomes 36 by 36.
 */
package com.study.teacher.viewholder;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.study.library.emoticons.EmotionManager;
import com.tomkey.commons.androidquery.AndQuery;

import java.util.StringTokenizer;

class MessageEmoticonImageGetter implements Html.ImageGetter {
    final MessageViewHolder owner;
    final AndQuery query;

    MessageEmoticonImageGetter(MessageViewHolder owner, AndQuery query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public Drawable getDrawable(String source) {
        EmotionManager manager = EmotionManager.getInstance(query.getContext());
        int index = emoticonIndex(source);
        // Index 0 is the lowest valid entry, so a source of 0.gif maps to -1 and is rejected.
        if (index < 0 || index >= manager.emoticons.length) {
            return null;
        }
        Drawable d = new BitmapDrawable(query.getContext().getResources(), manager.emoticons[index]);
        d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 1.2), (int) (d.getIntrinsicHeight() * 1.2));
        return d;
    }

    private static int emoticonIndex(String source) {
        if (source == null) {
            return -1;
        }
        StringTokenizer st = new StringTokenizer(source, ".");
        if (!st.hasMoreTokens()) {
            return -1;
        }
        try {
            return Integer.parseInt(st.nextToken()) - 1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
