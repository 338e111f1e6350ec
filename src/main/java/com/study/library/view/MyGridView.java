/*
 * Grid view that measures with an effectively unbounded AT_MOST height, so it reports the full
 * height of all its rows, as a scrolling parent needs.
 */
package com.study.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by 2 keeps the size within the bits a MeasureSpec keeps for size, leaving the
        // top two for the mode.
        super.onMeasure(widthMeasureSpec,MeasureSpec
                .makeMeasureSpec(Integer.MAX_VALUE >> 2,
                                 MeasureSpec.AT_MOST));
    }
}
