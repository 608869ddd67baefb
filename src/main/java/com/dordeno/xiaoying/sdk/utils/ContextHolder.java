/*
 * Keeps one static context for the SDK's helpers.
 */
package com.dordeno.xiaoying.sdk.utils;

import android.content.Context;

/** The context the SDK's helpers use. */
public class ContextHolder {
    private static Context context;

    public static void setContext(Context value) {
        // The application context is stored rather than the one passed, so the static field never
        // holds an Activity; null clears it.
        context = value == null ? null : value.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
