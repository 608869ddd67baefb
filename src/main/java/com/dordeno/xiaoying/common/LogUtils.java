/*
 * Static wrappers over android.util.Log that drop a message whose level is below mlogLevel.
 */
package com.dordeno.xiaoying.common;

import android.util.Log;

/** Tagged logging; messages below mlogLevel (Log.VERBOSE ... Log.ERROR; 0 logs all) are dropped. */
public class LogUtils {
    public static int mlogLevel = 0;
    public static boolean PERFORMANCE_LOG_OPEN = false;

    public static void d(String tag, String msg) {
        // Example: with mlogLevel set to Log.INFO (4), 4 <= Log.DEBUG (3) is false, so d is
        // dropped while i and e are written.
        if (mlogLevel <= Log.DEBUG) {
            // String.valueOf turns a null message into the text null instead of failing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (mlogLevel <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (mlogLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
