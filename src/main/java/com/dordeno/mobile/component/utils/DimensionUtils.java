/*
 * Forwards each call to DimenUtils, so results round the same way and fall back to the system
 * metrics before the Application is stored.
 */
package com.dordeno.mobile.component.utils;

/** dp to pixel conversion, as {@link DimenUtils}. */
public class DimensionUtils {
    public static int dpToPixel(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static float dpToPxF(float dp) {
        return DimenUtils.dpToPxFloat(dp);
    }

    public static int getScreenWidth() {
        return DimenUtils.getScreenWidth();
    }
}
