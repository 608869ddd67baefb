/*
 * Sends reward-ad analytics events as key/value maps through UserBehaviourRouter, building a fresh
 * map for each call.
 */
package com.dordeno.vivacut.editor.unlock;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

public class RewardAdTracker {

    public static void reportRewardWatched(String from) {
        // A capacity of two covers every map built here, since none holds more than two entries.
        HashMap<String, String> event = new HashMap<>(2);
        event.put("from", from);
        UserBehaviourRouter.onKVEvent("Reward_Ad_Watched", event);
    }


    public static void reportMaterialClick(String value) {
        HashMap<String, String> event = new HashMap<>(2);
        // The material value goes under the key "type", the same key reportDialogClick uses for
        // its source.
        event.put("type", value);
        UserBehaviourRouter.onKVEvent("Ad_Reward_Material_Click", event);
    }

    public static void reportDialogClick(String from, String button) {
        HashMap<String, String> event = new HashMap<>(2);
        event.put("type", from);
        event.put("button", button);
        UserBehaviourRouter.onKVEvent("Ad_Reward_Dialog_Click", event);
    }
}
