/*
 * Keeps app version codes in their own SharedPref file: the install version and a current version,
 * each read from PackageManager through getVersionCode. DeviceManager uses the presence of the
 * install_version key to tell an upgrading user from a new install.
 */
package com.dordeno.mobile.platform.device.store;

import android.content.Context;

import com.dordeno.mobile.platform.httpcore.HttpCoreContext;
import com.vivavideo.mobile.component.sharedpref.SharedPref;
import com.vivavideo.mobile.component.sharedpref.SharedPrefFactory;

public class InstallVersionStore {
    public static final String KEY_INSTALL_VERSION = "install_version";
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile InstallVersionStore instance;
    private SharedPref prefs;
    private static final String KEY_CURRENT_VERSION = "current_version";

    public static InstallVersionStore getInstance() {
        if (instance == null) {
            synchronized (InstallVersionStore.class) {
                if (instance == null) {
                    instance = new InstallVersionStore();
                }
            }
        }
        return instance;
    }

    private InstallVersionStore() {
        prefs = SharedPrefFactory.create(HttpCoreContext.getContext(), "DordeNoDeviceNewInstall");
    }

    public void saveInstallVersion() {
        prefs.setLong(KEY_INSTALL_VERSION, getVersionCode());
    }

    /**
     * Checks any key in this file, not just the two named here.
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean hasInstallVersion() {
        return prefs.contains(KEY_INSTALL_VERSION);
    }


    public void saveCurrentVersion() {
        prefs.setLong(KEY_CURRENT_VERSION, getVersionCode());
    }

    public long getCurrentVersion() {
        // Gives 0 when saveCurrentVersion has never run.
        return prefs.getLong(KEY_CURRENT_VERSION, 0L);
    }

    public static long getVersionCode() {
        Context context = HttpCoreContext.getContext();
        try {
            // The int versionCode is widened to long.
            long versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
            // Zero or negative codes are clamped to 0, the same value a lookup failure returns.
            if (versionCode <= 0) {
                return 0;
            }
            return versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
