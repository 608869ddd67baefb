/*
 * Reads the app's version name and code from its own PackageInfo, turning a failed lookup into an
 * empty name or a zero code. It also reads the device's ANDROID_ID from secure settings.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

/** The app's version and the device's id. */
public class SystemInfoUtils {
    private static PackageInfo packageInfo() {
        Context context = AppContextHolder.getApp();
        try {
            // Flags 0 asks for the basic package info only; any exception becomes null, which the
            // getters map to their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion() {
        return getAppVersionName();
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(AppContextHolder.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
