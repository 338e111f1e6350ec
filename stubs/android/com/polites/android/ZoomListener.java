// A small working replacement for the GestureImageView library view, which cannot be had: turns
// pinch gestures into zoom steps of its view.
package com.polites.android;

import android.view.ScaleGestureDetector;

class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final GestureImageView view;

    ZoomListener(GestureImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        view.zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }
}
