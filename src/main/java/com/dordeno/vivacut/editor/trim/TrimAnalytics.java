/*
 * Reports a transcode's outcome as key-value events through UserBehaviourRouter. Each of the three
 * static methods sends its own event name with one cost_duration entry, the given duration as a
 * decimal string; VideoTrimActivity passes milliseconds since onTranscodeStart.
 */
package com.dordeno.vivacut.editor.trim;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

/**
 * Analytics for tracking the status of transcoding operations.
 */
public class TrimAnalytics {

    public static void trackTranscodeSucceed(long costDuration) {
        HashMap<String, String> event = new HashMap<>();
        event.put("cost_duration", String.valueOf(costDuration));
        UserBehaviourRouter.onKVEvent("VE_Overlay_Add_Transcoding_Succeed", event);
    }

    public static void trackTranscodeCancel(long costDuration) {
        HashMap<String, String> event = new HashMap<>();
        event.put("cost_duration", String.valueOf(costDuration));
        UserBehaviourRouter.onKVEvent("VE_Overlay_Add_Transcoding_Cancel", event);
    }

    public static void trackTranscodeFailed(long costDuration) {
        HashMap<String, String> event = new HashMap<>();
        event.put("cost_duration", String.valueOf(costDuration));
        UserBehaviourRouter.onKVEvent("VE_Overlay_Add_Transcoding_Failed", event);
    }

}
