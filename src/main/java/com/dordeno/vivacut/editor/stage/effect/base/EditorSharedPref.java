package com.dordeno.vivacut.editor.stage.effect.base;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.vivavideo.mobile.component.sharedpref.SharedPrefStore;
import com.vivavideo.mobile.component.sharedpref.VivaSharedPref;

/**
 * The editor's own settings (export path, one-time flags), in the same "editor_sp" file as
 * EffectEditorPrefs.
 */
public final class EditorSharedPref {

    public static final Companion Companion = new Companion();

    private EditorSharedPref() {
    }

    public static final class Companion {

        private Companion() {
        }

        public SharedPrefStore getPref() {
            return new VivaSharedPref(AppContextHolder.getIns(), "editor_sp");
        }
    }
}
