package com.dordeno.mobile.component.utils;

import android.os.SystemClock;

/** Lets one click through per 500 ms across the app. */
public class ClickUtils {
    private static long lastClick = Long.MIN_VALUE / 2;

    /** True when no click passed in the last 500 ms; a passing click is recorded when record is true. */
    public static synchronized boolean canClick(boolean record) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < 500L) {
            return false;
        }
        if (record) {
            lastClick = now;
        }
        return true;
    }
}
