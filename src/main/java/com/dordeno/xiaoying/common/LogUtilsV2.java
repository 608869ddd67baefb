/*
 * Static logging under one tag, where init sets whether debug and info lines are written and which
 * tag is used.
 */
package com.dordeno.xiaoying.common;

import android.util.Log;

/** Logging under one tag; debug and info lines only when init turned debugging on. */
public class LogUtilsV2 {
    private static boolean debug;
    private static String tag = "VivaCut";

    public static void init(boolean debugOn, String logTag) {
        debug = debugOn;
        // A null or empty tag keeps the current one.
        if (logTag != null && !logTag.isEmpty()) {
            tag = logTag;
        }
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * Errors are written whatever the debug flag says.
     */
    public static void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
