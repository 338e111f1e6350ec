/*
 * Lets a horizontally paging ViewPager work inside a vertical scroller. At each touch down it asks
 * disallowView and its ancestors to leave the events to the pager. A move whose vertical distance
 * from the down point exceeds its horizontal distance lifts that request, and up or cancel always
 * lifts it. Every event is still passed on to ViewPager's own dispatch.
 */
package com.study.library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * ViewPager placed inside a vertically scrolling parent: while a drag is sideways the given parent
 * (and those above it) may not take the touch events; a mostly vertical drag gives them back.
 */
public class ViewPagerInScroll extends ViewPager {

    /**
     * When null, dispatch behaves exactly like a plain ViewPager.
     */
    private ViewGroup disallowView;
    private float downX;
    private float downY;

    public ViewPagerInScroll(Context context) {
        super(context);
    }

    public ViewPagerInScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisallowInterceptTouchEventView(ViewGroup view) {
        disallowView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (disallowView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // This takes effect before the parent gets its first chance to intercept the
                    // coming moves.
                    disallowView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: a move of dx 10 and dy 30 counts as vertical, so the parent may
                    // take the scroll from then on; a tie stays with the pager.
                    if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                        disallowView.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The request is lifted at the end of every gesture, so the parent is not left
                    // blocked for later touches.
                    disallowView.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
