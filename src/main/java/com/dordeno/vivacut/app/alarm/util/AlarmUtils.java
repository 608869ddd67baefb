/*
 * Two static helpers for the alarm notifications: a foreground check over the running app
 * processes, and a builder for the JSON payload given to the splash screen.
 */
package com.dordeno.vivacut.app.alarm.util;

import android.app.ActivityManager;
import android.content.Context;

import com.dordeno.vivacut.router.todocode.TodoJsonKeys;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmUtils {

    /**
     * True only when a process whose name equals the package name is foreground or visible; a null
     * process list counts as background, so the notification is still posted.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            // 前台
            if (processInfo.processName.equals(context.getPackageName())
                    && (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                return true;
            }
        }

        return false;
    }
    public static String buildPayloadJson(int eventCode, String data) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(TodoJsonKeys.todoCodeKey, eventCode);
            payload.put(TodoJsonKeys.jsonParamKey, data);
        } catch (JSONException e) {

        }
        return payload.toString();
    }
}
