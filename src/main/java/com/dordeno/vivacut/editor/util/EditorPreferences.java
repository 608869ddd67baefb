/*
 * Wraps one SharedPref store named "editor_shareprf" behind a lazily built process-wide instance,
 * exposing typed getters and setters in which each getter's second argument is passed through as
 * the fallback value. setProjectExportState writes a pair of export keys through that same
 * instance.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.vivavideo.mobile.component.sharedpref.SharedPref;
import com.vivavideo.mobile.component.sharedpref.SharedPrefFactory;

public class EditorPreferences {
    private static volatile EditorPreferences instance;
    private SharedPref preferences;

    /**
     * Synchronized, so concurrent first calls build only one instance and open the store once.
     */
    public static synchronized EditorPreferences getInstance() {
        if (instance == null) {
            instance = new EditorPreferences();
        }
        return instance;
    }

    private EditorPreferences() {
        // Uses the application context, which lives as long as the process, matching the lifetime
        // of this singleton.
        preferences = SharedPrefFactory.create(AppContextHolder.getAppContext().getApplicationContext(), "editor_shareprf");
    }

    public void setInt(String prefName, int pref) {
        preferences.setInt(prefName, pref);
    }

    public int getInt(String prefName, int pref) {
        return preferences.getInt(prefName, pref);
    }

    public void setLong(String prefName, long pref) {
        preferences.setLong(prefName, pref);
    }

    public long getLong(String prefName, long pref) {
        return preferences.getLong(prefName, pref);
    }

    public void setBoolean(String prefName, boolean pref) {
        preferences.setBoolean(prefName, pref);
    }

    public boolean getBoolean(String prefName, boolean pref) {
        return preferences.getBoolean(prefName, pref);
    }

    public void setString(String prefName, String pref) {
        preferences.setString(prefName, pref);
    }

    public String getString(String prefName, String pref) {
        return preferences.getString(prefName, pref);
    }

    /**
     * Goes through getInstance rather than this, which is the same object because the constructor
     * is private and only getInstance calls it.
     */
    public void setProjectExportState(String filePahtWhenExpEnd, boolean enable) {
        getInstance().setBoolean("pref_prj_exp_started_flag", enable);
        getInstance().setString("pref_prj_exp_path_lasttime", filePahtWhenExpEnd);
    }
}
