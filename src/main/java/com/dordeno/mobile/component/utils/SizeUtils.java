/*
 * Forwards the dp-to-pixel and screen-width queries: the forms without a context go to DimenUtils,
 * and the form taking a Context goes to DensityUtils.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;

/** dp to pixel conversion, as {@link DimenUtils}. */
public class SizeUtils {
    public static int dpToPx(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static float dpToPxF(float dp) {
        return DimenUtils.dpToPxFloat(dp);
    }

    public static int getScreenWidth() {
        return DimenUtils.getScreenWidth();
    }
}
