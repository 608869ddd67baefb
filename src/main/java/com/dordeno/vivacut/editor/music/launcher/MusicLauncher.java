package com.dordeno.vivacut.editor.music.launcher;

import android.app.Activity;
import android.content.Context;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

/**
 * Reports the entries of the local music list: search and scan.
 */
public class MusicLauncher {

    public static void launch(Context context) {
        UserBehaviourRouter.onKVEvent("Music_Local_Search_Click", new HashMap<>());
    }

    public static void launchLocalScan(Activity activity) {
        UserBehaviourRouter.onKVEvent("Music_Local_Scan_Click", new HashMap<>());
    }
}
