/*
 * Converts dp to pixels in two ways. Overloads taking a Context read that context's density. Those
 * without a Context delegate to DimenUtils, which uses the stored Application or the system
 * metrics. The int overloads only widen their value to float and then reuse the float version.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;

/** dp to pixel conversion with the given context's display metrics. */
public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, plus 0.5 is 28.0, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPixel(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dpToPixel(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    /**
     * Returns the result unrounded, so 10 dp at density 2.75 gives 27.5.
     */
    public static float toPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static int dpToPixel(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static int dp(float dp) {
        return DimenUtils.dpToPx(dp);
    }
}
