/*
 * Reports rating dialog events through UserBehaviourRouter.onKVEvent as an event name plus a
 * one-entry parameter map. Each rating method sends the chosen value under the key "rate" with its
 * own fixed event name. trackChoose sends the submit or close action under "choose" with an event
 * name supplied by the caller.
 */
package com.dordeno.vivacut.editor.widget.nps;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class NpsTracker {

    /**
     * Private, so INSTANCE below is the only object ever created.
     */
    private NpsTracker() {
    }

    public static final void trackRateAnimator(String value) {
        Intrinsics.checkParameterIsNotNull((Object) value, "value");
        HashMap params = new HashMap();
        ((Map) params).put("rate", value);
        UserBehaviourRouter.onKVEvent("VE_Animator_NPS_Rate", params);
    }

    public static final void trackRateTransition(String value) {
        Intrinsics.checkParameterIsNotNull((Object) value, "value");
        HashMap params = new HashMap();
        ((Map) params).put("rate", value);
        UserBehaviourRouter.onKVEvent("VE_Transition_NPS_Rate", params);
    }

    public static final void trackRateVfx(String value) {
        Intrinsics.checkParameterIsNotNull((Object) value, "value");
        HashMap params = new HashMap();
        ((Map) params).put("rate", value);
        UserBehaviourRouter.onKVEvent("VE_VFX_NPS_Rate", params);
    }

    /**
     * @param value submit, close
     */
    public static final void trackChoose(String value, String eventID) {
        // Both arguments must be non-null; the Intrinsics checks throw otherwise.
        Intrinsics.checkParameterIsNotNull((Object) value, "value");
        Intrinsics.checkParameterIsNotNull((Object) eventID, "eventID");
        HashMap params = new HashMap();
        ((Map) params).put("choose", value);
        UserBehaviourRouter.onKVEvent(eventID, params);
    }

    /**
     * Created once in the static block; every tracking method is static and works without it.
     */
    public static final NpsTracker INSTANCE;

    static {
        NpsTracker tracker = new NpsTracker();
        INSTANCE = tracker;
    }
}
