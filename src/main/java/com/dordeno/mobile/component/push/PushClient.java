package com.dordeno.mobile.component.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The push component. The push channel itself (a vendor SDK) is not here; what the app decides
 * is: which tags the device carries, and that a message arriving in the quiet hours is held back.
 */
public class PushClient {
    private static PushConfig config;
    private static SharedPreferences prefs;

    public static void init(Context context, PushConfig pushConfig) {
        config = pushConfig;
        prefs = context.getSharedPreferences("push_client", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the device's tags; a change is reported once, the same tags again are not.
     */
    public static void setTag(Context context, PushUserTagInfo info) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("push_client", Context.MODE_PRIVATE);
        }
        String tags = info.productId + "|" + info.appKey + "|" + info.deviceId + "|" + info.countryCode
                + "|" + info.userId + "|" + TextUtils.join(",", info.tags);
        if (tags.equals(prefs.getString("tags", null))) {
            return;
        }
        prefs.edit().putString("tags", tags).apply();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", info.deviceId);
        map.put("userId", info.userId == null ? "" : info.userId);
        map.put("tagCount", String.valueOf(info.tags.size()));
        report("Push_Set_Tag", map);
    }

    public static String getTags() {
        return prefs == null ? null : prefs.getString("tags", null);
    }

    /**
     * A message from the push channel: handed to the app's listeners unless it arrives in the
     * quiet hours. Returns whether it was handed on.
     */
    public static boolean onMessage(String title, Map<String, String> data, Calendar now) {
        if (config == null) {
            return false;
        }
        if (config.quietRange != null && config.quietRange.contains(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE))) {
            HashMap<String, String> map = new HashMap<>();
            map.put("title", String.valueOf(title));
            report("Push_Quiet_Hold", map);
            return false;
        }
        if (config.pushListener != null) {
            config.pushListener.onMessage(title, data);
        }
        if (config.pushCallback != null) {
            config.pushCallback.onMessage(title, data);
        }
        return true;
    }

    private static void report(String event, HashMap<String, String> map) {
        if (config != null && config.eventReporter != null) {
            config.eventReporter.onEvent(event, map);
        }
    }
}
