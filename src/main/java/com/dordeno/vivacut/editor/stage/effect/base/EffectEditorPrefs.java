/*
 * Stores whether the fine-tuning tip and the gear tip have been shown, as booleans in the
 * editor_sp shared preferences; both read false until set. Static callers reach the store through
 * the single Companion instance, and each read or write asks VivaSharedPref.newInstance for the
 * store again with the application context.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.content.Context;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.vivavideo.mobile.component.sharedpref.IVivaSharedPref;
import com.vivavideo.mobile.component.sharedpref.VivaSharedPref;

public final class EffectEditorPrefs {

    public static final Companion companion = new Companion();

    public static IVivaSharedPref getPrefs() {
        return companion.getPrefs();
    }

    public static final class Companion {

        private Companion() {
        }

        public final boolean hasShownFineTuningTip() {
            return getPrefs().getBoolean("has_show_fine_tuning_tip", false);
        }

        public final void setShownFineTuningTip(boolean shown) {
            getPrefs().setBoolean("has_show_fine_tuning_tip", shown);
        }

        public final IVivaSharedPref getPrefs() {
            IVivaSharedPref prefs = VivaSharedPref.newInstance((Context) AppContextHolder.getIns(), "editor_sp");
            return prefs;
        }

        public final boolean hasShownGearTip() {
            return getPrefs().getBoolean("has_show_gear_tip", false);
        }

        public final void setShownGearTip(boolean shown) {
            getPrefs().setBoolean("has_show_gear_tip", shown);
        }
    }
}
