/*
 * Converts dp to pixels and reads the screen size and status bar height. Every conversion and
 * screen size goes through metrics(). The many dp-named methods are aliases of dpToPx, which
 * rounds, or of dpToPxFloat, which does not.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** dp to pixel conversion and screen size, from the system's display metrics. */
public class DimenUtils {
    /**
     * Prefers the stored Application's metrics. When AppContextHolder holds nothing yet it falls
     * back to Resources.getSystem, so these calls still work before setApp.
     */
    private static DisplayMetrics metrics() {
        Context context = AppContextHolder.getApp();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static float dpToPxFloat(float dp) {
        return dp * metrics().density;
    }

    public static int dpToPx(float dp) {
        // Rounds half up for positive values: 3 dp at density 1.5 is 4.5, plus 0.5 is 5.0, which
        // becomes 5.
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    public static int dpToPixel(float dp) {
        return dpToPx(dp);
    }

    public static int dpToPixel(int dp) {
        return dpToPx((float) dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dpToPxInt(float dp) {
        return dpToPx(dp);
    }

    public static int dpToPixelSize(float dp) {
        return dpToPx(dp);
    }

    public static int getDimenPx(float dp) {
        return dpToPx(dp);
    }

    public static int dpFloatToPixel(float dp) {
        return dpToPx(dp);
    }

    public static float dpToPxF(float dp) {
        return dpToPxFloat(dp);
    }

    public static float dp2pxFloat(float dp) {
        return dpToPxFloat(dp);
    }

    public static float dpToPixelFloat(float dp) {
        return dpToPxFloat(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when there is no such resource, and then the height reported is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
