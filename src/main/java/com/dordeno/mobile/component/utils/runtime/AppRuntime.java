package com.dordeno.mobile.component.utils.runtime;

import android.content.Context;
import android.content.SharedPreferences;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.SystemInfoUtils;

/**
 * How this process's app run started, found once a process from the version the last run recorded:
 * 1 first launch (no record: new install or cleared data), 2 upgrade launch (another version), 3 normal launch.
 */
public class AppRuntime {
    public static final int FIRST_LAUNCH = 1;
    public static final int UPGRADE_LAUNCH = 2;
    public static final int NORMAL_LAUNCH = 3;

    private static int launchMode;

    public static synchronized int getLaunchMode() {
        if (launchMode == 0) {
            SharedPreferences prefs = AppContextHolder.getApp().getSharedPreferences("app_runtime", Context.MODE_PRIVATE);
            String version = SystemInfoUtils.getAppVersionName();
            launchMode = launchModeOf(prefs.getString("version_name", null), version);
            prefs.edit().putString("version_name", version).apply();
        }
        return launchMode;
    }

    /** The launch mode of a run of version after a run of lastVersion (null: no run recorded). */
    static int launchModeOf(String lastVersion, String version) {
        if (lastVersion == null) {
            return FIRST_LAUNCH;
        }
        return lastVersion.equals(version) ? NORMAL_LAUNCH : UPGRADE_LAUNCH;
    }

    public static boolean hasFlag(int mode) {
        return getLaunchMode() == mode;
    }
}
