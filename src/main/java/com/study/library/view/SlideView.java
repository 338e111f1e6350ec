/*
 * Lets the user drag the first child to the right and release it to close the hosting activity.
 * onInterceptTouchEvent watches a gesture that starts on a child and takes it over once the finger
 * has moved far enough mostly rightward. onTouchEvent then moves the first child with the finger,
 * and on release either slides it off to the right and finishes the activity through
 * FinishRunnable, or slides it back. The downX, downY and dragging fields are shared by both
 * methods.
 */
package com.study.library.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Root of an activity's content: a drag to the right moves the content along with the finger, and
 * releasing it past a third of the width closes the activity. setSlide(false) turns this off (for
 * screens whose own content is dragged sideways).
 */
public class SlideView extends FrameLayout {

    private boolean slide = true;
    /**
     * Minimum movement in pixels before a move counts as a drag, taken from the platform's scaled
     * touch slop.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Set once the gesture is recognised as a rightward drag; both touch methods read it, and it
     * is cleared on each new down and on up or cancel.
     */
    private boolean dragging;

    public SlideView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slide) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A fresh gesture starts undecided, so a stale drag state from an earlier gesture
                // cannot steal it.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                // Only a mostly horizontal drag to the right is taken from the children.
                if (dx > touchSlop && dx > 2 * dy) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once this returns true, later events go to this view's onTouchEvent and the child
        // receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no child there is nothing to move, so the events are left unconsumed.
        if (!slide || getChildCount() == 0) {
            return false;
        }
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The down arrives here only when no child took it; returning true is what makes
                // the following moves arrive.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Same rule as in interception, for gestures that no child claimed. Example: slop
                // 16px, dx 40, dy 15 starts a drag because 40 > 16 and 40 > 30.
                if (!dragging && dx > touchSlop && dx > 2 * Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                if (dragging) {
                    // Clamped at 0, so dragging back past the start never shifts the content to
                    // the left.
                    content.setTranslationX(Math.max(0, dx));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a real release can close the screen; a cancel always slides back. With a
                // width of 900px the content must be past 300px.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && content.getTranslationX() > getWidth() / 3f) {
                    // The content slides the rest of the way in 200ms, and only then is the
                    // activity finished.
                    content.animate().translationX(getWidth()).setDuration(200)
                            .withEndAction(new FinishRunnable(this)).start();
                } else {
                    content.animate().translationX(0).setDuration(200).start();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Does nothing when the view's context is not an Activity.
     */
    void finishActivity() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
