/*
 * Shows one page of emoticons as images. Each name is turned into a bitmap from the shared
 * EmotionManager array and gets a click listener carrying that name. Taps go through
 * EmoticonClickListener to the KeyClickListener given to the constructor.
 */
package com.study.library.emoticons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.study.library.R;

import java.util.List;

/**
 * One page of the emoticon panel: a grid of emoticon images named "N.png"; a tap hands the name
 * to the KeyClickListener.
 */
public class EmoticonsGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names;
    /**
     * Package-visible so that EmoticonClickListener can reach it.
     */
    final KeyClickListener keyClickListener;

    public EmoticonsGridAdapter(Context context, List<String> names, KeyClickListener keyClickListener) {
        this.context = context;
        this.names = names;
        this.keyClickListener = keyClickListener;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = (ImageView) LayoutInflater.from(context).inflate(R.layout.emoticons_item, parent, false);
        }
        String name = names.get(position);
        // "12.png" is the 12th bitmap, at index 11.
        int number = Integer.parseInt(name.substring(0, name.indexOf('.')));
        image.setImageBitmap(EmotionManager.getInstance(context).emoticons[number - 1]);
        // The listener is rebound on every call because a recycled image may now show another
        // emoticon.
        image.setOnClickListener(new EmoticonClickListener(this, name));
        return image;
    }

    public interface KeyClickListener {
        /**
         * Receives the emoticon's file name, such as "12.png", as the argument.
         */
        void keyClickedIndex(String index);
    }
}
