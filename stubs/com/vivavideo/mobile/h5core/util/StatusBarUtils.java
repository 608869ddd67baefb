// Stand-in for the in-house H5 container (com.vivavideo.mobile.h5core), not served by any registry: shows the page in a WebView and hands its calls to the plugins.
package com.vivavideo.mobile.h5core.util;

import android.app.Activity;

public class StatusBarUtils {
    /** The system status bar height in pixels, 0 when the system does not name one. */
    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
