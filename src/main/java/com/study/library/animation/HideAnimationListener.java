/*
 * Sets the bar of a ButtomUpAndDownAnimation to GONE when its slide-down ends, so the bar stops
 * taking space only after it has slid out. Start and repeat do nothing.
 */
package com.study.library.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the bar once its slide-down has ended.
 */
class HideAnimationListener implements Animation.AnimationListener {
    final ButtomUpAndDownAnimation owner;

    HideAnimationListener(ButtomUpAndDownAnimation owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
