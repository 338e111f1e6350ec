/*
 * Splits the list of emoticon names into pages of up to 21 and builds each page on demand. Each
 * page is a GridView backed by an EmoticonsGridAdapter over that page's slice. The grid itself is
 * the page key, which destroyItem removes and isViewFromObject compares.
 */
package com.study.library.emoticons;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.study.library.R;

import java.util.ArrayList;

/**
 * Pages of the emoticon panel, each a grid of up to EMOTICONS_PER_PAGE emoticons.
 */
public class EmoticonsPagerAdapter extends PagerAdapter {

    private static final int EMOTICONS_PER_PAGE = 21;

    private final Activity activity;
    private final ArrayList<String> names;
    private final EmoticonsGridAdapter.KeyClickListener keyClickListener;

    public EmoticonsPagerAdapter(Activity activity, ArrayList<String> names,
                                 EmoticonsGridAdapter.KeyClickListener keyClickListener) {
        this.activity = activity;
        this.names = names;
        this.keyClickListener = keyClickListener;
    }

    @Override
    public int getCount() {
        // Rounds up: 45 names give (45 + 20) / 21 = 3 pages, and an empty list gives 0.
        return (names.size() + EMOTICONS_PER_PAGE - 1) / EMOTICONS_PER_PAGE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView grid = (GridView) activity.getLayoutInflater().inflate(R.layout.emoticons_grid, container, false);
        int start = position * EMOTICONS_PER_PAGE;
        // The last page may be short: for 45 names, page 2 covers indices 42 to 44.
        int end = Math.min(start + EMOTICONS_PER_PAGE, names.size());
        // subList is a view over names, not a copy, so the list must keep its size while pages are
        // shown.
        grid.setAdapter(new EmoticonsGridAdapter(activity, names.subList(start, end), keyClickListener));
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
