/*
 * Static helpers that each put one or two caller strings into a new map and report it to
 * UserBehaviourRouter under a fixed event name. There are no null checks, so null arguments go
 * into the map as they are. Calls keep no state between them.
 */
package com.dordeno.vivacut.editor.stage.mode.event;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

public class TemplateEvents {
    /**
     * action is the only key sent with the clip popup event.
     */
    public static void reportClipPop(String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        UserBehaviourRouter.onKVEvent("VE_Template_Clip_Pop_Click", map);
    }

    /**
     * Reports from and type together under one crop event.
     */
    public static void reportReplaceCrop(String from, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("type", type);
        UserBehaviourRouter.onKVEvent("VE_Template_Replace_Crop", map);
    }

    public static void reportReplaceTrim(String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        UserBehaviourRouter.onKVEvent("VE_Template_Replace_Trim", map);
    }

    public static void reportReplaceExit(String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        UserBehaviourRouter.onKVEvent("VE_Template_Replace_Exit", map);
    }
}
