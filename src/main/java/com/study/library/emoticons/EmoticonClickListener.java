/*
 * Holds the name of one emoticon, such as "12.png", and on a tap hands that name to the grid
 * adapter's KeyClickListener.
 */
package com.study.library.emoticons;

import android.view.View;

/**
 * A tap on one emoticon of the panel.
 */
class EmoticonClickListener implements View.OnClickListener {
    final EmoticonsGridAdapter adapter;
    final String name;

    EmoticonClickListener(EmoticonsGridAdapter adapter, String name) {
        this.adapter = adapter;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        adapter.keyClickListener.keyClickedIndex(name);
    }
}
