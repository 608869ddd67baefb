/*
 * Keeps one process-wide handle on the preference store named Alarm_PreferencesSetting and offers
 * boolean and string get/set by key. getInstance creates it lazily with double-checked locking on
 * the volatile field, so the store is opened only once. The constructor uses the application from
 * AppContextHolder and falls back to VivaApplication's instance when that is null.
 */
package com.dordeno.vivacut.app.alarm;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.app.VivaApplication;
import com.vivavideo.mobile.component.sharedpref.SharedPref;
import com.vivavideo.mobile.component.sharedpref.SharedPrefFactory;

public class AlarmPrefs {

    private static volatile AlarmPrefs instance;
    private SharedPref prefs;

    private AlarmPrefs() {
        Application context = AppContextHolder.getApplication();
        if (context == null) {
            context = VivaApplication.getAppInstance();
        }
        prefs = SharedPrefFactory.create(context, "Alarm_PreferencesSetting");
    }

    public static AlarmPrefs getInstance() {
        if (instance == null) {
            synchronized (AlarmPrefs.class) {
                if (instance == null) {
                    instance = new AlarmPrefs();
                }
            }
        }
        return instance;
    }


    public void setBoolean(String key, boolean value) {
        prefs.setBoolean(key, value);
    }

    /**
     * Returns defaultValue while the key has never been written, so callers choose what an absent
     * flag means.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }


    public void setString(String key, String value) {
        prefs.setString(key, value);
    }


    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

}
