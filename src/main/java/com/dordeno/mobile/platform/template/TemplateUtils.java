package com.dordeno.mobile.platform.template;

import android.text.TextUtils;

import org.json.JSONObject;

public class TemplateUtils {
    /**
     * A template's lock comes with its event as a todo: {"todocode": 16004, ...}. The todo code
     * is the lock code; a template with no event, or an event that isn't such a todo, has none.
     */
    public static String computeLockCode(String eventFromTemplateInfo) {
        if (TextUtils.isEmpty(eventFromTemplateInfo)) {
            return "";
        }
        try {
            return new JSONObject(eventFromTemplateInfo).optString("todocode", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Bit 0 of a group's flag marks it new.
     */
    public static boolean hasNewFlag(int flagForGroup) {
        return (flagForGroup & 1) != 0;
    }
}
