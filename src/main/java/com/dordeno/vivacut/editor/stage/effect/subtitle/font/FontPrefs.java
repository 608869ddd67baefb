/*
 * Wraps the editor's font shared-preferences store and reads or writes one long value under a
 * fixed key. The value reads as 0 until something has been stored.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.vivavideo.mobile.component.sharedpref.SharedPref;
import com.vivavideo.mobile.component.sharedpref.SharedPrefFactory;

public class FontPrefs {

    /**
     * Asks the factory for the store on each call, because no instance is kept in a field.
     */
    public static SharedPref getFontPrefs() {
        return SharedPrefFactory.create(AppContextHolder.getAppContext(), "editor_font_sp");
    }


    public static long getLastModifyTime() {
        return getFontPrefs().getLong("last_local_font_files_modify_time", 0);
    }

    public static void setLastModifyTime(long modifyTime) {
        getFontPrefs().setLong("last_local_font_files_modify_time", modifyTime);
    }
}
