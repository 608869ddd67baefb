/*
 * Sends the two redemption-page analytics events through UserBehaviourRouter.onKVEvent, each with
 * a string map, via the shared Events instance.
 */
package com.dordeno.vivacut.iap.exchange;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

public final class ExchangeAnalytics {

    public static final Events events = new Events();

    public static final class Events {

        private Events() {
        }

        public final void trackRedeemPageClick() {
            UserBehaviourRouter.onKVEvent("Redeem_Page_Click", new HashMap<String, String>());
        }

        public final void trackRedeemResult(boolean success) {
            HashMap<String, String> map = new HashMap<>();
            // A false argument is reported as "failed"; the click event above carries an empty map
            // instead.
            map.put("result", success ? "success" : "failed");
            UserBehaviourRouter.onKVEvent("Redeem_Page_Click_Result", map);
        }
    }
}
