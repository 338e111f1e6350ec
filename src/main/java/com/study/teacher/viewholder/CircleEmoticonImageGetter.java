/*
 * Supplies emoticon images to Html.fromHtml. An img source such as 3.gif is cut at the first dot,
 * parsed, and reduced by one, so it selects EmotionManager.emoticons[2]. Sources that are null,
 * not numeric, or outside the array give null. The bitmap is drawn at 1.2 times its intrinsic
 * size, so 40 by 40 becomes 48 by 48.
 */
package com.study.teacher.viewholder;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.study.library.emoticons.EmotionManager;
import com.tomkey.commons.androidquery.AndQuery;

import java.util.StringTokenizer;

class CircleEmoticonImageGetter implements Html.ImageGetter {
    final CircleCommentHolder owner;
    final AndQuery query;

    CircleEmoticonImageGetter(CircleCommentHolder owner, AndQuery query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public Drawable getDrawable(String source) {
        EmotionManager manager = EmotionManager.getInstance(query.getContext());
        int index = emoticonIndex(source);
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
        // Leading dots are skipped by the tokenizer, so .5.png still yields 5.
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
