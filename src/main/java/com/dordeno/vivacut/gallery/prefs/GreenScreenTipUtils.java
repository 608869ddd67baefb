/*
 * Keeps one boolean flag in the app's private gallery_prefs shared preferences, reached through
 * the application context from AppContextHolder.
 */
package com.dordeno.vivacut.gallery.prefs;

import android.content.Context;

import com.dordeno.mobile.component.utils.AppContextHolder;

/**
 * Remembers whether the green screen tip was shown, so it shows once.
 */
public class GreenScreenTipUtils {

    private static final String PREFS_NAME = "gallery_prefs";

    private static final String KEY_TIP_SHOWN = "green_screen_tip_shown";

    public static boolean isTipShown() {
        // Returns false until setTipShown(true) has run.
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_TIP_SHOWN, false);
    }

    public static void setTipShown(boolean shown) {
        // apply saves to disk in the background, but a read made right after already sees the new
        // value.
        AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_TIP_SHOWN, shown).apply();
    }
}
