/*
 * Adds the screen density in dots per inch, read from the context's display metrics, to the app's
 * screen helpers.
 */
package com.dordeno.xiaoying.sdk.utils;

import android.content.Context;

public class ScreenUtils extends com.dordeno.mobile.component.utils.ScreenUtils {
    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
