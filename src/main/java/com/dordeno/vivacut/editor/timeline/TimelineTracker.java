/*
 * Sends timeline interaction events to the user-behaviour analytics router as string key-value
 * maps; clip clicks also go to AppsFlyer with the same empty map.
 */
package com.dordeno.vivacut.editor.timeline;

import com.dordeno.mobile.component.utils.ContextUtils;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;

import java.util.HashMap;

public class TimelineTracker {
    public static void trackTimelineSeek(EditorStage stage, String timelineScale) {
        // The stage enum is reported by its title, not by its name.
        String status = EditorStage.getStageTitle(stage);
        HashMap<String, String> params = new HashMap<>(2);
        params.put("status", status);
        params.put("timeline_Scale", timelineScale);
        UserBehaviourRouter.onKVEvent("VE_Timeline_Seek", params);
    }

    /**
     * The direction is sent as the value of the single key "which": scale_up or scale_down.
     */
    public static void trackTimelineScaling(boolean up) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("which", up ? "scale_up" : "scale_down");
        UserBehaviourRouter.onKVEvent("VE_Timeline_Scaling", params);
    }

    public static void trackClipClick() {
        HashMap<String,String>params=new HashMap<>(1);
        // The event carries no parameters; the same empty map is passed to both routers.
        UserBehaviourRouter.onKVEvent("VE_Clip_Click",params);

        AppsflyerRouter.recordEvent(ContextUtils.getContext(),"VE_Clip_Click",params);
    }
}
