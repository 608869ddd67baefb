package com.dordeno.xiaoying.sdk.utils;

import android.text.TextUtils;

import com.dordeno.xiaoying.sdk.utils.commom.BaseRotateModel;

import org.json.JSONException;
import org.json.JSONObject;

/** Flags and values kept in a project's extra text, a JSON object. */
public class ProjectPropertyUtils {
    private static JSONObject parse(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                return new JSONObject(extra);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
        return new JSONObject();
    }

    public static boolean getExtraFlag(String extra, String key) {
        return parse(extra).optBoolean(key, false);
    }

    public static boolean getBooleanFlag(String extra, String key) {
        return getExtraFlag(extra, key);
    }

    /** The extra text with key set to value. */
    public static String updateExtra(String extra, String key, boolean value) {
        JSONObject json = parse(extra);
        try {
            json.put(key, value);
        } catch (JSONException e) {
            return extra;
        }
        return json.toString();
    }

    public static String updateFlag(String extra, String key, boolean value) {
        return updateExtra(extra, key, value);
    }

    /** The extra text with the clip's rotation (whole turns and direction) under its key. */
    public static String putRotateModel(String extra, String clipKey, BaseRotateModel model) {
        JSONObject json = parse(extra);
        try {
            json.put("rotate_" + clipKey, new JSONObject().put("turns", model.turns).put("positive", model.positive));
        } catch (JSONException e) {
            return extra;
        }
        return json.toString();
    }
}
