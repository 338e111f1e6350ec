// A small replacement for the com.tomkey.commons library, which cannot be had: unit conversion.
package com.tomkey.commons.tools;

import android.content.Context;

public class Util {

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
