/*
 * Converts dp to pixels and reads the screen width from a Context's display metrics.
 */
package com.dordeno.mobile.supertimeline.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
    /**
     * -1 means not yet read; the first dpToPx call fills it from its Context, and later calls
     * reuse it whatever Context they pass.
     */
    private static float cachedDensity = -1f;

    synchronized
    public static float dpToPx(Context ctx, float dp) {
        if (cachedDensity < 0) {
            cachedDensity = ctx.getResources().getDisplayMetrics().density;
        }
        return dp * cachedDensity;
    }

    synchronized
    public static int getScreenWidth(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

}
