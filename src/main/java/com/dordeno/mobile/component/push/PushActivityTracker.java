package com.dordeno.mobile.component.push;

import android.app.Activity;

/**
 * Knows which screen is in front, so that a push arriving then can be shown in the app.
 */
public class PushActivityTracker {
    private static volatile String resumed;

    public static void onResume(Activity activity) {
        resumed = activity.getClass().getName();
    }

    public static void onPause(Activity activity) {
        if (activity.getClass().getName().equals(resumed)) {
            resumed = null;
        }
    }

    public static String getResumedActivity() {
        return resumed;
    }
}
