package com.dordeno.vivacut.editor.common;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import java.util.HashMap;

/**
 * Reports an action of the player, with the stage it was taken in.
 */
public final class EditorTracker {

    private EditorTracker() {
    }

    public static void report(String stage, String action) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("status", stage);
        params.put("action", action);
        UserBehaviourRouter.onKVEvent("VE_Player_Action", params);
    }
}
