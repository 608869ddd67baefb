/*
 * Reports whether the activity's window has a display cutout, read from the decor view's root
 * insets; a null activity or a device below Android P counts as having none.
 */
package com.dordeno.mobile.component.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/** Screen facts: density and a display cutout (notch). */
public class ScreenUtils {
    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Root insets are null until the decor view is attached to a window, so an early call
        // returns false.
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

}
