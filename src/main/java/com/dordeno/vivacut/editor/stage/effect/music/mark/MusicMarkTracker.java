/*
 * Reports music-mark select, add and delete events as key-value events through
 * UserBehaviourRouter; only the select event carries a parameter, telling whether the next or
 * previous mark was chosen.
 */
package com.dordeno.vivacut.editor.stage.effect.music.mark;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

public class MusicMarkTracker {

    static void trackSelect(boolean isNext) {
        HashMap<String, String> reMap = new HashMap<>();
        reMap.put("whick", isNext ? "next" : "previous");
        UserBehaviourRouter.onKVEvent("VE_Music_Marker_Select", reMap);
    }

    static void trackAdd() {
        UserBehaviourRouter.onKVEvent("VE_Music_Marker_Add", null);
    }

    static void trackDelete() {
        UserBehaviourRouter.onKVEvent("VE_Music_Marker_Delete", null);
    }

}
