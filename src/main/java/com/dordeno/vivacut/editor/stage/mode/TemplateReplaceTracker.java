/*
 * Reports template-replace user actions as analytics key-value events: each static method puts its
 * arguments into a fresh string map under fixed keys and sends it through
 * UserBehaviourRouter.onKVEvent with its own event name. No state is kept between calls.
 */
package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

public class TemplateReplaceTracker {

    public static void trackClipPopClick(String action) {
        HashMap<String, String> event = new HashMap<>();
        event.put("action", action);
        UserBehaviourRouter.onKVEvent("VE_Template_Clip_Pop_Click", event);
    }

    public static void trackReplaceCrop(String from, String imgType) {
        HashMap<String, String> event = new HashMap<>();
        event.put("from", from);
        // imgType is sent under the key "type", not under its parameter name.
        event.put("type", imgType);
        UserBehaviourRouter.onKVEvent("VE_Template_Replace_Crop", event);
    }

    public static void trackReplaceTrim(String from) {
        HashMap<String, String> event = new HashMap<>();
        event.put("from", from);
        UserBehaviourRouter.onKVEvent("VE_Template_Replace_Trim", event);
    }

    public static void trackReplaceExit(String from) {
        HashMap<String, String> event = new HashMap<>();
        event.put("from", from);
        UserBehaviourRouter.onKVEvent("VE_Template_Replace_Exit", event);
    }

}
