package com.dordeno.vivacut.editor.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordeno.mobile.component.utils.AppContextHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * The editor's key-value flags (project scan done, crash records, transitions in use), kept in
 * the app's own preferences file.
 */
public final class EditorPrefs {
    private static final String NAME = "editor_prefs";

    private EditorPrefs() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * A copy, so that the caller may change it and put it back.
     */
    public static Set<String> getStringSet(String key, Set<String> def) {
        Set<String> set = prefs().getStringSet(key, null);
        return set == null ? def : new HashSet<>(set);
    }

    public static void putStringSet(String key, Set<String> value) {
        prefs().edit().putStringSet(key, value).apply();
    }
}
