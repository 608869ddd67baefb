/*
 * Sends A/B outcome events through UserBehaviourRouter.onKVEvent, each as a fresh map holding one
 * entry, key "result" mapped to the caller's string, under a fixed event name per experiment.
 */
package com.dordeno.vivacut.router.testabconfig;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

public class TestAbKvReporter {
    public static void reportTipShowOrNotResult(String result) {
        HashMap<String, String> kvMap = new HashMap<>();
        kvMap.put("result", result);
        UserBehaviourRouter.onKVEvent("Tip_Show_Or_Not_Succeed_Result", kvMap);
    }

    public static void reportLandingPageResult(String result) {
        HashMap<String, String> kvMap = new HashMap<>();
        kvMap.put("result", result);
        UserBehaviourRouter.onKVEvent("Landing_Page_Succeed_Result", kvMap);
    }
}
