/*
 * Sends user-behaviour events through UserBehaviourRouter.onKVEvent. Each method uses a fixed
 * event name and a one-entry map, with a key set per method and the caller's argument as the
 * value.
 */
package com.dordeno.vivacut.router.iap;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

public class ProEventTracker {

    public static void trackFilterEnter(String filterName) {
        // Each call builds a fresh map, so events never share entries.
        HashMap<String, String> map = new HashMap<>();
        map.put("Filter_id", filterName);
        UserBehaviourRouter.onKVEvent("Subscription_Pro_Filter_Enter_Ab_test", map);
    }

    public static void trackTransitionEnter(String transitionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Transition_id", transitionId);
        UserBehaviourRouter.onKVEvent("Subscription_Pro_Transition_Enter_Ab_test", map);
    }

    /**
     * 滑动会员推荐RV
     */
    public static void trackScroll(String tag) {
        HashMap<String, String> map = new HashMap<>();
        map.put("extent", tag);
        UserBehaviourRouter.onKVEvent("Subscription_Scroll", map);
    }
}
