/*
 * Returns the SharedPref store named editor_collage_sp on the application context, so every caller
 * reads and writes the same store.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.vivavideo.mobile.component.sharedpref.SharedPref;
import com.vivavideo.mobile.component.sharedpref.SharedPrefFactory;

public class CollageSharedPrefs {
    public static SharedPref getCollageSharedPref() {
        return SharedPrefFactory.getSharedPref(AppContextHolder.getAppContext(), "editor_collage_sp");
    }
}
