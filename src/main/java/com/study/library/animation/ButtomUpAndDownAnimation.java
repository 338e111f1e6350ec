package com.study.library.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.study.library.R;

/**
 * Slides a bar in from the bottom edge (showView) and back out of sight (hideView), with the same
 * animations as the bottom dialogs.
 */
public class ButtomUpAndDownAnimation {

    final View view;
    private final Animation upAnimation;
    private final Animation downAnimation;

    public ButtomUpAndDownAnimation(Context context, View view) {
        this.view = view;
        upAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        downAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
        // The slide-down only moves the drawing. The listener is what finally sets the bar GONE.
        downAnimation.setAnimationListener(new HideAnimationListener(this));
    }

    public void showView() {
        // Made visible first; otherwise the slide-in would run on a hidden view and nothing would
        // show.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(upAnimation);
    }

    public void hideView() {
        // A bar that is already GONE or INVISIBLE is left as it is, and no slide-down plays.
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(downAnimation);
        }
    }
}
