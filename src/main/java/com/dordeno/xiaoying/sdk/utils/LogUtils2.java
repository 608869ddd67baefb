/*
 * Thin wrappers over android.util.Log at the debug, info and error levels, under the caller's tag.
 */
package com.dordeno.xiaoying.sdk.utils;

import android.util.Log;

/** The SDK's log calls. */
public class LogUtils2 {
    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
