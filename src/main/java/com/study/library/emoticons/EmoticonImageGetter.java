/*
 * Supplies the drawable for one emoticon span, taking the bitmap from the fragment's shared
 * emoticon array.
 */
package com.study.library.emoticons;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.util.StringTokenizer;

class EmoticonImageGetter implements Html.ImageGetter {
	final EmoticonsBaseFragment fragment;
	final String index;
	EmoticonImageGetter(EmoticonsBaseFragment fragment, String index) {
		this.fragment = fragment;
		this.index = index;
	}
	@Override
	public Drawable getDrawable(String source) {
		StringTokenizer tokenizer = new StringTokenizer(index, ".");
		Drawable d = new BitmapDrawable(fragment.getResources(), fragment.emoticons[Integer.parseInt(tokenizer.nextToken())-1]);
		// The drawable is drawn 20% larger than its intrinsic size, e.g. 40×40 becomes 48×48.
		d.setBounds(0, 0, (int)(d.getIntrinsicWidth()*1.2), (int)(d.getIntrinsicHeight()*1.2));
		return d;
	}
}
