package com.dordeno.mobile.component.utils;

import org.json.JSONObject;

/** Reads one field of a JSON object text; a missing field or bad text gives the default. */
public class JsonUtils {
    public static String getString(String json, String key) {
        try {
            return new JSONObject(json).optString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getInt(String json, String key, int defaultValue) {
        try {
            return new JSONObject(json).optInt(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
