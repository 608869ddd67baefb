/*
 * Loads key-value settings from a content provider and turns them into a VivaSetting.
 * readConfigMap queries the provider once, keeps non-empty cfgname/cfgcontent pairs in a static
 * map and records the outcome in loadStatus; getSetting builds the VivaSetting from that map on
 * first use. Both results stay cached in static fields for the life of the process.
 */
package com.dordeno.mobile.platform.viva_setting;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class VivaConfigReader {
    public static final Uri CONTENT_URI = Uri.parse(
            "content://com.dordeno.xiaoying.vivasetting/config");
    private static HashMap<String, String> configCache;
    private static VivaSetting cachedSetting;
    private static String loadStatus = null;

    public static VivaSetting getSetting(Context context) {
        if (cachedSetting == null) {
            long start = System.currentTimeMillis();
            HashMap<String, String> map = readConfigMap(context);
            cachedSetting = new VivaSetting();
            cachedSetting.countryName = map.get("viva_country_name");
            cachedSetting.country = map.get("viva_country");
            cachedSetting.ip = map.get("viva_ip");
            cachedSetting.serverType = ServerTypeParser.parseServerType(
                    map.get("viva_server_type"));
            // Missing keys leave the string fields null; Boolean.parseBoolean of null gives false,
            // and the server type falls back to Production.
            cachedSetting.loggerEnabled = Boolean.parseBoolean(map.get("viva_logger_enable"));
            // Holds whatever the first readConfigMap call left: "success", "cursor is null", or
            // the exception's class name and message.
            cachedSetting.reason = loadStatus;
            long cost = System.currentTimeMillis() - start;
            Log.d("QVSetting", "cost=" + cost + "ms");
        }
        return cachedSetting;
    }

    public static HashMap<String, String> readConfigMap(Context context) {
        if (configCache != null) return configCache;

        // The map is cached before the query runs, so a failed or null-cursor query leaves an
        // empty map that later calls return without retrying.
        configCache = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, null, null, null, null);
            if (cursor == null) {
                loadStatus = "cursor is null";
                return configCache;
            }
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex("cfgname"));
                String value = cursor.getString(cursor.getColumnIndex("cfgcontent"));
                // Rows with an empty name or content are skipped; a repeated name keeps the last
                // row's value.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    configCache.put(key, value);
                }
            }
            cursor.close();
            loadStatus = "success";
            return configCache;
        } catch (Throwable e) {
            loadStatus = e.getClass().getSimpleName() + "-" + e.getMessage();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return configCache;
        }
    }
}
