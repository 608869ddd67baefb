/*
 * Sends Pro purchase-flow analytics events, building each parameter map from values that other
 * screens left in ProStatsStore. The dome flavor sends a single KV event under a Domestic_ name
 * and adds the pay channel for button clicks. Every other flavor sends the same event name to the
 * KV, KaKa and Appsflyer sinks. Values are read at report time, so they must be logged into
 * ProStatsStore before the report call.
 */
package com.dordeno.vivacut.iap.tracking;

import android.text.TextUtils;
import android.util.Pair;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;

import java.util.HashMap;

/**
 * 关于Pro事件统计工具类
 *
 */
public class ProEventReporter {

    /**
     * Reports that the membership page was shown, with only the common parameters.
     */
    public static void reportMembershipPageEnter() {
        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);

        if (DeviceUserRouter.isDomeFlavor()) {
            UserBehaviourRouter.onKVEvent("Domestic_MembershipPage_Enter", params);
        } else {
            UserBehaviourRouter.onKVEvent("Subscription_Pro_Enter", params);
            UserBehaviourRouter.onKaKaEvent("Subscription_Pro_Enter", params);
            AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "Subscription_Pro_Enter", params);
        }
    }

    /**
     * The argument is recorded as item; the dome branch also reads the pay channel, which is null
     * if ProPayChannelStats was never logged.
     */
    public static void reportSubscriptionButtonClick(String params) {
        HashMap<String, String> eventParams = new HashMap<>();
        fillCommonParams(eventParams);
        eventParams.put("item", params);
        if (DeviceUserRouter.isDomeFlavor()) {
            eventParams.put("method", ProStatsStore.ProPayChannelStats.value());
            UserBehaviourRouter.onKVEvent("Domestic_Subscription_Btn_Click", eventParams);
        } else {
            UserBehaviourRouter.onKVEvent("Subscription_Btn_Click", eventParams);
            UserBehaviourRouter.onKaKaEvent("Subscription_Btn_Click", eventParams);
            AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "Subscription_Btn_Click", eventParams);
        }
    }

    /**
     * Same as reportSubscriptionButtonClick but under _New event names, and the argument is sent
     * twice, as item and as SKU_id.
     */
    public static void reportSubscriptionButtonClickNew(String params){
        HashMap<String, String> eventParams = new HashMap<>();
        fillCommonParams(eventParams);
        eventParams.put("item", params);
        eventParams.put("SKU_id",params);
        if (DeviceUserRouter.isDomeFlavor()) {
            eventParams.put("method", ProStatsStore.ProPayChannelStats.value());
            UserBehaviourRouter.onKVEvent("Domestic_Subscription_Btn_Click_New", eventParams);
        } else {
            UserBehaviourRouter.onKVEvent("Subscription_Btn_Click_New", eventParams);
            UserBehaviourRouter.onKaKaEvent("Subscription_Btn_Click_New", eventParams);
            AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "Subscription_Btn_Click_New", eventParams);
        }
    }

    /**
     * Copies the shared ProStatsStore state into the map; the callers in this class always pass a
     * new map, so the null check does not trigger for them.
     */
    private static void fillCommonParams(HashMap<String, String> eventParams) {
        if (eventParams == null) {
            return;
        }
        String from = ProStatsStore.ProFromStats.value();
        // from may be null if nothing was logged; it is still put, as HashMap accepts null values.
        eventParams.put("from", from);

        // Sources containing Home or Setting, e.g. HomePage, take pro_used from AppRouter instead
        // of the tracked value.
        if (from != null && (from.contains("Home") || from.contains("Setting"))) {
            eventParams.put("pro_used", AppRouter.getGlobleLocalProInfoTo());
        } else {
            eventParams.put("pro_used", ProStatsStore.ProUsedTracker.value());
        }
        // The button parameter is only added for the automatic_activity source, and only when a
        // button was logged.
        if ("automatic_activity".equals(from)) {
            if (ProStatsStore.ProButtonStats.value() != null) {
                eventParams.put("button", ProStatsStore.ProButtonStats.value());
            }
        }

        StringBuilder sb = new StringBuilder();
        // Types 1 to 4 are checked in order; each pair holds a parameter name such as Filter_id
        // and the joined ids, and is added only when both are non-empty.
        Pair<String, String> templatePair = ProStatsStore.TemplateFeatureStats.getTemplatePair(1);
        if (!TextUtils.isEmpty(templatePair.first) && !TextUtils.isEmpty(templatePair.second)) {
            eventParams.put(templatePair.first, templatePair.second);
            sb.append("filter_");
        }
        templatePair = ProStatsStore.TemplateFeatureStats.getTemplatePair(2);
        if (!TextUtils.isEmpty(templatePair.first) && !TextUtils.isEmpty(templatePair.second)) {
            eventParams.put(templatePair.first, templatePair.second);
            sb.append("transition_");
        }
        templatePair = ProStatsStore.TemplateFeatureStats.getTemplatePair(3);
        if (!TextUtils.isEmpty(templatePair.first) && !TextUtils.isEmpty(templatePair.second)) {
            eventParams.put(templatePair.first, templatePair.second);
            sb.append("blending_");
        }
        templatePair = ProStatsStore.TemplateFeatureStats.getTemplatePair(4);//特效
        if (!TextUtils.isEmpty(templatePair.first) && !TextUtils.isEmpty(templatePair.second)) {
            eventParams.put(templatePair.first, templatePair.second);
            sb.append("effects_");
        }
        // Example: with filter and blending saved, Vip_Feature becomes filter_blending_, trailing
        // underscore included; with none saved it is left out.
        String vipFeature = sb.toString();
        if (!TextUtils.isEmpty(vipFeature)) {
            eventParams.put("Vip_Feature", vipFeature);
        }
        // Each template detail is added only when non-empty; category is not reported here.
        String name = ProStatsStore.TemplateInfoStats.getTemplateName();
        if (!TextUtils.isEmpty(name)) {
            eventParams.put("template_name", name);
        }
        name = ProStatsStore.TemplateInfoStats.getVvcId();
        if (!TextUtils.isEmpty(name)) {
            eventParams.put("VVC_ID", name);
        }
        name = ProStatsStore.TemplateInfoStats.getTemplateId();
        if (!TextUtils.isEmpty(name)) {
            eventParams.put("template_ID", name);
        }
    }
}
