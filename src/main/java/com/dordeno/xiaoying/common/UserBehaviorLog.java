/*
 * Collects behaviour events and writes each one to the log in debug mode; nothing is sent
 * anywhere. setInitParam, addCommonMap, updateAccount and setAbTestListener fill static state that
 * each onKVEvent reads. Every event entry point ends in onKVEvent(String, HashMap). The activity
 * hooks add the page's simple class name as the page parameter.
 */
package com.dordeno.xiaoying.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import java.util.HashMap;
import java.util.Map;

/**
 * Behaviour events (a name and its key-value parameters). There is no analytics server here: each
 * event is written to the log with the common parameters, the account and the AB-test tag.
 */
public class UserBehaviorLog {
    private static final String TAG = "UserBehavior";
    /**
     * Parameters added to every event; an event's own parameters override the same keys.
     */
    private static final Map<String, String> commonMap = new HashMap<>();
    private static ABTestListener abTestListener;
    private static boolean debug;
    private static String userId;
    private static long duid;

    /**
     * The application is not used; each value is stored as its String.valueOf text, so a null
     * value becomes the text null.
     */
    public static void setInitParam(Application application, HashMap<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            commonMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    /**
     * Sets the same flag as setDebugMode.
     */
    public static void setLoggerDebug(boolean on) {
        debug = on;
    }

    public static void setAbTestListener(ABTestListener listener) {
        abTestListener = listener;
    }

    public static void addCommonMap(HashMap<String, String> map) {
        commonMap.putAll(map);
    }

    public static void updateAccount(String user, long deviceUserId) {
        userId = user;
        duid = deviceUserId;
    }

    public static void onResume(Activity activity) {
        onKVEvent("Page_Resume", pageParams(activity));
    }

    public static void onPause(Activity activity) {
        onKVEvent("Page_Pause", pageParams(activity));
    }

    private static HashMap<String, String> pageParams(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", activity.getClass().getSimpleName());
        return params;
    }

    /**
     * The context is not used.
     */
    public static void onKVEvent(Context context, String event, HashMap<String, String> params) {
        onKVEvent(event, params);
    }

    public static void onAliEvent(String event, HashMap<String, String> params) {
        onKVEvent(event, params);
    }

    public static void onKakaEvent(String event, HashMap<String, String> params) {
        onKVEvent(event, params);
    }

    public static void onKVEvent(String event, HashMap<String, String> params) {
        // Merging in order: common parameters, then the event's, then the AB-test tag. Example:
        // common has key a with value 1 and the event has key a with value 2, so a is 2.
        Map<String, String> all = new HashMap<>(commonMap);
        if (params != null) {
            all.putAll(params);
        }
        // The AB-test tag is added only when its value is not null.
        if (abTestListener != null && abTestListener.getABTestValue() != null) {
            all.put(abTestListener.getABTestKey(), abTestListener.getABTestValue());
        }
        // Events are written only when debug mode is on or the platform allows debug logging for
        // this tag.
        if (debug || Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, event + " user=" + userId + " duid=" + duid + " " + all);
        }
    }
}
