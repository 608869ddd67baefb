/*
 * Holds one run's version name, version code and start time, and moves them to and from
 * SharedPreferences under three fixed keys.
 */
package com.dordeno.mobile.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存放运行时状态的Model
 *
 */
public class AppRuntimeModel {
    private static final String KEY_VERSION_NAME = "version_name";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_START_TIME = "start_time";

    public String versionName;
    public long versionCode;
    public long startTime;


    /**
     * Loads the stored record; absent keys give null and zeros, which AppRuntime reads as a first
     * launch.
     */
    public AppRuntimeModel(SharedPreferences preferences) {
        this.versionName = preferences.getString(KEY_VERSION_NAME, null);
        this.versionCode = preferences.getLong(KEY_VERSION_CODE, 0);
        this.startTime = preferences.getLong(KEY_START_TIME, 0);
    }

    /**
     * Describes the current run: the installed version from AppVersionUtil and the present
     * wall-clock time.
     */
    public AppRuntimeModel(Context context) {
        this.versionName = AppVersionUtil.getVersionName(context);
        this.versionCode = AppVersionUtil.getVersionCode(context);
        this.startTime = System.currentTimeMillis();
    }


    /**
     * Writes all three fields in one edit; apply commits asynchronously, so the write may land
     * after this returns.
     */
    public void save(SharedPreferences preferences) {
        preferences.edit()
                .putString(KEY_VERSION_NAME, versionName)
                .putLong(KEY_VERSION_CODE, versionCode)
                .putLong(KEY_START_TIME, startTime)
                .apply();
    }
}
