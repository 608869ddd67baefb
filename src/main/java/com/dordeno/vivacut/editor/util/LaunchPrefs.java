/*
 * Reads and writes three launch flags in one shared preference file: whether this is the first
 * launch, a VIP flag and a vcm-shown flag. Each setter moves its flag only one way: first launch
 * to false, the other two to true. No method here moves them back. With no application available,
 * reads return their defaults and writes are skipped.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.mobile.component.utils.AppContextUtils;
import com.vivavideo.mobile.component.sharedpref.SharedPrefProvider;

/**
 * 启动页面参数存储
 */
public class LaunchPrefs {
    private static final String PREFS_NAME = "launch_share_pref";

    private static final String PREFS_FIRST_LAUNCH = "first_launch";

    private static final String PREFS_VIP = "mmkv_event_isvip_flag";

    private static final String PREFS_VCM_SHOW = "mmkv_event_isvcmshow_flag";

    /**
     * When the flag is unset or there is no application, a first launch is assumed, so callers see
     * true until setFirstLaunchDone stores false.
     */
    public static boolean isFirstLaunch() {
        if (AppContextUtils.getApplication() == null) {
            return true;
        }
        return SharedPrefProvider.getPref(AppContextUtils.getApplication(), PREFS_NAME).getBoolean(PREFS_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunchDone() {
        if (AppContextUtils.getApplication() == null) {
            return;
        }
        SharedPrefProvider.getPref(AppContextUtils.getApplication(), PREFS_NAME).setBoolean(PREFS_FIRST_LAUNCH, false);
    }
    /**
     * Defaults to false when the flag is unset or no application is available; isVcmShown behaves
     * the same way.
     */
    public static boolean isVip() {
        if (AppContextUtils.getApplication() == null) {
            return false;
        }
        return SharedPrefProvider.getPref(AppContextUtils.getApplication(), PREFS_NAME).getBoolean(PREFS_VIP, false);
    }

    public static void setVip() {
        if (AppContextUtils.getApplication() == null) {
            return;
        }
        SharedPrefProvider.getPref(AppContextUtils.getApplication(), PREFS_NAME).setBoolean(PREFS_VIP, true);
    }

    public static boolean isVcmShown() {
        if (AppContextUtils.getApplication() == null) {
            return false;
        }
        return SharedPrefProvider.getPref(AppContextUtils.getApplication(), PREFS_NAME).getBoolean(PREFS_VCM_SHOW, false);
    }

    public static void setVcmShown() {
        if (AppContextUtils.getApplication() == null) {
            return;
        }
        SharedPrefProvider.getPref(AppContextUtils.getApplication(), PREFS_NAME).setBoolean(PREFS_VCM_SHOW, true);
    }

}
