/*
 * Keeps the app's settings and cross-start state in the "app_sp" shared-preference store. Each
 * accessor fetches the store through prefs() and reads or writes one key, with a fixed default
 * when the key is absent. Most members are plain flag or count getters and setters. The home
 * first-launch time is written on its first read, and banner request times are kept per placement
 * id so isServerBannerRequestDue can measure the hour since the last request.
 */
package com.dordeno.vivacut.app.util;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.vivavideo.mobile.component.sharedpref.IVivaSharedPref;
import com.vivavideo.mobile.component.sharedpref.VivaSharedPref;

/** The app's settings and the state it keeps between starts ("app_sp", as AppPrefsKt). */
public final class AppPrefs {
    public static final AppPrefs INSTANCE = new AppPrefs();
    /** A banner placement asks the server again after this long; before, its kept copy shows. */
    private static final long BANNER_REQUEST_INTERVAL = 60 * 60 * 1000L;

    private AppPrefs() {
    }

    /**
     * A store wrapper is requested on every call rather than cached, so AppContextHolder.getApp()
     * must already hold the app before any accessor runs.
     */
    private static IVivaSharedPref prefs() {
        return VivaSharedPref.newInstance(AppContextHolder.getApp(), "app_sp");
    }

    public static boolean isServerStateQa() {
        return prefs().getBoolean("server_state_qa", false);
    }

    public static boolean isInternalEditState() {
        return prefs().getBoolean("internal_edit_state", false);
    }

    public static boolean isTemplateNotice() {
        // Defaults to true, so the template notice counts as on until setTemplateNotice(false) is
        // called.
        return prefs().getBoolean("template_notice", true);
    }

    public static void setTemplateNotice(boolean value) {
        prefs().setBoolean("template_notice", value);
    }

    public static boolean isSettingHasClicked() {
        return prefs().getBoolean("setting_has_clicked", false);
    }

    public static void setSettingHasClicked(boolean value) {
        prefs().setBoolean("setting_has_clicked", value);
    }

    public static boolean isProIntroShowed() {
        return prefs().getBoolean("pro_intro_showed", false);
    }

    /**
     * Only ever writes true; nothing in this class sets it back.
     */
    public static void setProIntroShowed() {
        prefs().setBoolean("pro_intro_showed", true);
    }

    public static int getAutoTriggerProIntroLaunchCount() {
        return prefs().getInt("auto_trigger_pro_intro_count", 0);
    }

    public static void setAutoTriggerProIntroLaunchCount(int count) {
        prefs().setInt("auto_trigger_pro_intro_count", count);
    }

    public static int getLastHomeTab() {
        return prefs().getInt("last_home_tab", 0);
    }

    public static void setLastHomeTab(int tab) {
        prefs().setInt("last_home_tab", tab);
    }

    /** When the home page was first asked for it (that first time is kept). */
    public static long getHomeFirstLuanchTime() {
        // A stored 0 means never recorded, so the first call saves the current time and every
        // later call returns that saved value.
        long time = prefs().getLong("home_first_launch_time", 0L);
        if (time == 0L) {
            time = System.currentTimeMillis();
            prefs().setLong("home_first_launch_time", time);
        }
        return time;
    }

    public static void setServerBannerRequestTime(long time, String id) {
        // The key is suffixed with the placement id, e.g. id "home" is stored under
        // "banner_request_time_home".
        prefs().setLong("banner_request_time_" + id, time);
    }

    public static boolean isServerBannerRequestDue(String id) {
        // A missing key reads as 0, so a placement never requested is due. Example: stored at
        // 10:00, checked at 10:59 gives 59 minutes, not due; exactly one hour is also not due
        // because the test is strictly greater.
        return System.currentTimeMillis() - prefs().getLong("banner_request_time_" + id, 0L) > BANNER_REQUEST_INTERVAL;
    }
}
