/*
 * Static helpers that scale a value by the context's display density and round the result to a
 * whole pixel. The sp conversion uses scaledDensity, which also follows the user's font-size
 * setting.
 */
package com.gallerel.xiyijiang.utils;

import android.content.Context;

/**
 * Conversions between dp, sp and pixels for the current display.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28.0, which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // At density 2.75, 100 px is 36.36 dp, plus 0.5 is 36.86, which casts to 36.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Width of the display in pixels.
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
