/*
 * Converts dp to pixels by the screen density, rounding to nearest: 10 dp at density 2.625 gives
 * 26.
 */
package com.dordeno.moblie.component.feedback.util;

import android.content.Context;

public final class DensityUtil {
    public static final DensityUtil instance = new DensityUtil();

    private DensityUtil() {
    }

    public int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
