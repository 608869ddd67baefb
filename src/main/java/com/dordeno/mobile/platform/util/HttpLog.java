/*
 * Wrapper over android.util.Log that puts the tag in brackets under one fixed log tag and drops
 * every message when DEBUG is off.
 */
package com.dordeno.mobile.platform.util;

import android.util.Log;

import com.dordeno.mobile.platform.httpcore.HttpCoreConfig;

public class HttpLog {
    /**
     * Copied from HttpCoreConfig.DEBUG at class load, but public and mutable, so it can be
     * switched at runtime.
     */
    public static boolean DEBUG = HttpCoreConfig.DEBUG;

    public static void d(String tag, String log) {
        if (!DEBUG) return;
        Log.d("QVHttpCore", "【" + tag + "】" + log);
    }

    public static void e(String tag, String log, Throwable tr) {
        if (!DEBUG) return;
        Log.e("QVHttpCore", "【" + tag + "】" + log, tr);
    }

    public static void logDebug(String tag, String log) {
        d(tag, log);
    }

    public static void logError(String tag, String log, Throwable tr) {
        e(tag, log, tr);
    }
}
