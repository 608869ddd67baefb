/*
 * Sends two subscription-tips analytics events, a screen entry and a button click, under one event
 * name each to three sinks: the two UserBehaviourRouter channels and AppsflyerRouter. Both methods
 * build one string map from the caller's "from" value and the media source reported by AppRouter,
 * with null turned into an empty string. They then pass that same map to the three sinks in turn.
 */
package com.dordeno.vivacut.iap.front;

import android.content.Context;

import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;

import java.util.HashMap;
import java.util.Map;

public final class SubscriptionTipsTracker {

    /**
     * Singleton handle; both tracking methods are static, so callers do not need it.
     */
    public static final SubscriptionTipsTracker INSTANCE = new SubscriptionTipsTracker();

    private SubscriptionTipsTracker() {
    }

    public static final void trackTipsButtonClick(
            Context context, String from, String skuId) {
        HashMap<String, String> map = new HashMap<>();
        // map2 is the same object as map, so entries put through either one reach all three sinks.
        Map<String, String> map2 = map;
        map2.put("SKU_id", skuId);
        map2.put("from", from);
        String source = AppRouter.getMediaSourceName();
        if (source == null) {
            source = "";
        }
        map2.put("media_source", source);

        UserBehaviourRouter.onKVEvent(
                "Subscription_Tips_Btn_Click",
                map
        );

        UserBehaviourRouter.onKaKaEvent(
                "Subscription_Tips_Btn_Click",
                map
        );

        AppsflyerRouter.recordEvent(context, "Subscription_Tips_Btn_Click", map2);
    }

    public static final void trackTipsEnter(Context context, String from) {
        HashMap<String, String> map = new HashMap<>();
        Map<String, String> map2 = map;
        map2.put("from", from);
        String source = AppRouter.getMediaSourceName();
        if (source == null) {
            source = "";
        }

        map2.put("media_source", source);

        // Stores the string form of AppRouter's fetched state for the A/B tag list, for example
        // "true", so the entry event records whether that list was ready.
        map2.put("isABTagListDone", "" + AppRouter.getStateABTagListFeatched());
        UserBehaviourRouter.onKVEvent(
                "Subscription_Tips_Enter",
                map
        );
        UserBehaviourRouter.onKaKaEvent(
                "Subscription_Tips_Enter",
                map
        );
        AppsflyerRouter.recordEvent(context, "Subscription_Tips_Enter", map2);
    }
}
