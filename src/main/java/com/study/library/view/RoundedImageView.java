/*
 * Clips the whole view, background included, to a rounded rectangle when roundBackground is set,
 * and lays a translucent dark shade over it while pressed when hasPressDownShade is set. Both
 * options start off, and each setter redraws the view. draw applies the clip before the normal
 * drawing and the shade after it, then restores the canvas.
 */
package com.study.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can clip itself, background included, to rounded corners and darken while
 * pressed.
 */
public class RoundedImageView extends ImageView {

    /**
     * ARGB colour: black at alpha 0x33 (51 of 255), so the image stays visible under the shade.
     */
    private static final int PRESS_SHADE = 0x33000000;

    private boolean hasPressDownShade;
    private boolean roundBackground;
    private final float radius;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Corner radius is 6dp converted to pixels; at density 2.0 that gives 12px.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setHasPressDownShade(boolean hasPressDownShade) {
        this.hasPressDownShade = hasPressDownShade;
        invalidate();
    }

    public void setRoundBackground(boolean roundBackground) {
        this.roundBackground = roundBackground;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        if (roundBackground) {
            // The bounds are rebuilt on every draw, so a change in size is picked up without extra
            // bookkeeping.
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
        // isPressed changes only through the drawable state, which is why drawableStateChanged
        // below triggers a redraw.
        if (hasPressDownShade && isPressed()) {
            canvas.drawColor(PRESS_SHADE);
        }
        // Restoring to the saved count removes the clip, so it does not leak into sibling drawing.
        canvas.restoreToCount(save);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
