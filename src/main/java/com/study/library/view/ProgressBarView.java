/*
 * Builds a hidden progress bar, centered over the activity's content frame, optionally with a
 * custom indeterminate drawable. Returns it so it can be shown or hidden later.
 */
package com.study.library.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressBarView {
    
    public static ProgressBar createProgressBar(Activity activity,
            Drawable drawable) {
        // The content view is a FrameLayout, so the bar overlays whatever the activity set as its
        // content.
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ProgressBar progressBar = new ProgressBar(activity);
        // Starts hidden, so it appears only once made visible.
        progressBar.setVisibility(View.GONE);
        progressBar.setLayoutParams(layoutParams);
        if (drawable != null) {
            progressBar.setIndeterminateDrawable(drawable);
        }
        // Each call adds one more bar to the content frame.
        frameLayout.addView(progressBar);
        return progressBar;
    }
}
