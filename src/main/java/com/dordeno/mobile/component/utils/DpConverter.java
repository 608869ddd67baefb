/*
 * The Context overload uses that context's density through DensityUtils. The others use
 * DimenUtils, which reads the stored Application or the system metrics.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;

/** dp to pixel conversion, as {@link DimenUtils}. */
public class DpConverter {
    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dpToPixel(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static int convertDpToPixel(float dp) {
        return DimenUtils.dpToPx(dp);
    }
}
