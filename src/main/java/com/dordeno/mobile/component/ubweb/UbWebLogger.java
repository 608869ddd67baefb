package com.dordeno.mobile.component.ubweb;

import android.content.Context;
import android.util.Log;

/**
 * The debug view of behaviour events: once initialised with the app's identity and turned on, the
 * events are also written to the log under the tag "UbWeb" (written minimally by the start part; the
 * platform part owns this component).
 */
public class UbWebLogger {
    private static String identity;
    private static int productId;
    private static volatile boolean enabled;

    public static void init(Context context, String id, int product) {
        identity = id;
        productId = product;
    }

    public static void start(Context context) {
        enable(context);
    }

    public static void enable(Context context) {
        enabled = true;
        Log.d("UbWeb", "behaviour log on for " + identity + " (product " + productId + ")");
    }

    public static void disable(Context context) {
        enabled = false;
    }

}
