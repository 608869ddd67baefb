/*
 * Both title-bar clicks go through report, which tags the event with whether the engine was ready
 * at the time of the click.
 */
package com.dordeno.vivacut.editor.common;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import java.util.HashMap;

/**
 * Reports the clicks on the editor's title bar.
 */
public final class HoverAnalytics {

    private HoverAnalytics() {
    }

    public static void reportProIconClick(boolean engineReady) {
        report("VE_Pro_Icon_Click", engineReady);
    }

    public static void reportDraftClick(boolean engineReady) {
        report("VE_Draft_Click", engineReady);
    }

    private static void report(String event, boolean engineReady) {
        HashMap<String, String> params = new HashMap<>(1);
        // The boolean is sent as the string "true" or "false".
        params.put("engine_ready", String.valueOf(engineReady));
        UserBehaviourRouter.onKVEvent(event, params);
    }
}
