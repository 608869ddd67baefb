/*
 * Keeps one shared wrapper around a private SharedPreferences file named "ve_config_sp", used to
 * store string and long configuration values. init must run with a Context before any getter or
 * setter does real work. Until then, reads return the caller's default and writes are silently
 * dropped. Every public method is synchronized on the one instance, and writes use commit, so a
 * put has been written to disk when it returns.
 */
package com.dordeno.xiaoying.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ConfigPrefs {
    private static volatile ConfigPrefs instance = null;
    private SharedPreferences prefs;
    private Editor editor;
    private boolean initialized = false;

    public static synchronized ConfigPrefs getInstance() {
        if (instance == null) {
            instance = new ConfigPrefs();
        }
        return instance;
    }

    /**
     * Always returns true. Once the preferences have loaded, later calls change nothing, so
     * calling init again is allowed.
     */
    public synchronized boolean init(Context context) {
        initPrefs(context);
        return true;
    }

    private ConfigPrefs() {
    }

    private void initPrefs(Context context) {
        // The application context is taken so that this long-lived singleton does not keep
        // whatever Context the caller passed alive.
        if (prefs == null && !initialized) {
            prefs = context.getApplicationContext()
                    .getSharedPreferences("ve_config_sp", Context.MODE_PRIVATE);
            if (prefs != null) {
                editor = prefs.edit();
                initialized = true;
            }
        }
    }

    public synchronized String getString(String key, String defValue) {
        if (prefs == null) {
            return defValue;
        }
        return prefs.getString(key, defValue);
    }

    public synchronized void putString(String key, String value) {
        if (prefs == null || key == null) {
            return;
        }
        // A null value deletes the key, so a later getString returns the caller's default.
        if (value == null) {
            remove(key);
        } else {
            Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public synchronized long getLong(String key, long defValue) {
        if (prefs == null || key == null) {
            return defValue;
        }
        return prefs.getLong(key, defValue);
    }

    public synchronized void putLong(String key, long value) {
        if (prefs == null || key == null) {
            return;
        }
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized void remove(String key) {
        if (prefs == null || editor == null) {
            return;
        }
        editor.remove(key);
        editor.commit();
    }
}
