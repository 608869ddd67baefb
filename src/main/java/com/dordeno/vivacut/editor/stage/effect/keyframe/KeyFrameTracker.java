/*
 * Reports key frame actions as analytics events: each method puts its arguments into a string map
 * and sends it under a fixed event name through UserBehaviourRouter. Only the add event is also
 * recorded with AppsflyerRouter, and only the focus event is public; AbsEffectStageView sends it
 * after seeking to a key frame.
 */
package com.dordeno.vivacut.editor.stage.effect.keyframe;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;

import java.util.HashMap;

public class KeyFrameTracker {

    static void trackKeyFrameAdd(String type, String how) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("How", how);
        UserBehaviourRouter.onKVEvent("VE_Overlay_Keyframe_Add", map);

        AppsflyerRouter.recordEvent(AppContextHolder.getIns(), "VE_Overlay_Keyframe_Add", map);
    }

    static void trackKeyFrameDelete(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        UserBehaviourRouter.onKVEvent("VE_Overlay_Keyframe_Delete", map);
    }

    public static void trackKeyFrameFocus(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        UserBehaviourRouter.onKVEvent("VE_Overlay_Keyframe_Focus", map);
    }
}
