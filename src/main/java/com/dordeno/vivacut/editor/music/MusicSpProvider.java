/*
 * Returns the shared-preference store for music data, built on each call from the application
 * context under a fixed name.
 */
package com.dordeno.vivacut.editor.music;

import com.dordeno.mobile.component.utils.AppContextUtils;
import com.vivavideo.mobile.component.sharedpref.SharedPref;
import com.vivavideo.mobile.component.sharedpref.SharedPrefFactory;

public class MusicSpProvider {
    public static SharedPref getSharedPref() {
        return SharedPrefFactory.newInstance(AppContextUtils.getAppContext(), "tmp_music_sp");
    }
}
