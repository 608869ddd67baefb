/*
 * Sends user-behaviour key-value events for the music picker's two actions, extracting from a
 * video and choosing a track, each with a single "type" entry built by typeMap.
 */
package com.dordeno.vivacut.editor.music.helper;

import android.content.Context;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

/**
 * Reports the music picker's choices: extracting from a video, and a track being chosen.
 */
public class MusicLauncher {

    private static HashMap<String, String> typeMap(boolean soundEffect) {
        HashMap<String, String> map = new HashMap<>();
        // soundEffect true gives "sound_effect" and false gives "music", so both events carry the
        // same one-key map.
        map.put("type", soundEffect ? "sound_effect" : "music");
        return map;
    }

    public static void onExtractClick(Context context, boolean soundEffect) {
        UserBehaviourRouter.onKVEvent("Music_Extract_Click", typeMap(soundEffect));
    }

    public static void onMusicChosen(boolean soundEffect) {
        UserBehaviourRouter.onKVEvent("Music_Chosen", typeMap(soundEffect));
    }
}
