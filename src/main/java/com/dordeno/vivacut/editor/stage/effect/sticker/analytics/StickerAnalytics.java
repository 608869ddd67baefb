/*
 * Builds string-keyed event maps for sticker interactions and passes them to
 * UserBehaviourRouter.onKVEvent under fixed event names. The click event also goes to
 * AppsflyerRouter, together with the application context. One shared reporter is exposed through a
 * static field. The reporter keeps no state, so its methods can be called in any order.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.analytics;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class StickerAnalytics {

    /**
     * The reporter is created through the marker constructor with null. That constructor ignores
     * its argument.
     */
    public static final StickerEventReporter instance = new StickerEventReporter(null);

    public static final class StickerEventReporter {

        private StickerEventReporter() {
        }

        /**
         * Ignores the marker and delegates to the private constructor, so the outer class can
         * create the shared instance.
         */
        public StickerEventReporter(DefaultConstructorMarker marker) {
            this();
        }

        public final void reportEntrance(String which) {
            Intrinsics.checkParameterIsNotNull(which, "which");
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("which", which);
            UserBehaviourRouter.onKVEvent("VE_Sticker_Enterance", eventMap);
        }

        public final void reportDownloadResult(String result, String errCode, String errorMsg,
                                               String errorHost, String errorUrl) {
            // All five arguments must be non-null, even fields that do not apply to a given
            // result. A null argument makes Intrinsics throw before any event is sent.
            Intrinsics.checkParameterIsNotNull(result, "result");
            Intrinsics.checkParameterIsNotNull(errCode, "errCode");
            Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
            Intrinsics.checkParameterIsNotNull(errorHost, "errorHost");
            Intrinsics.checkParameterIsNotNull(errorUrl, "errorUrl");
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("result", result);
            // The map keys do not match the parameter names: errorMsg is stored under "error" and
            // errCode under "errorCode".
            eventMap.put("error", errorMsg);
            eventMap.put("errorHost", errorHost);
            eventMap.put("errorUrl", errorUrl);
            eventMap.put("errorCode", errCode);
            UserBehaviourRouter.onKVEvent("VE_Sticker_Download", eventMap);
        }

        public final void reportClick(String name, String category, String ttid) {
            HashMap<String, String> eventMap = new HashMap<>();
            // Null arguments become empty strings, so the map never holds null. For example,
            // reportClick("heart", null, "T1") sends category "".
            eventMap.put("name", name == null ? "" : name);
            eventMap.put("category", category == null ? "" : category);
            eventMap.put("TTID", ttid == null ? "" : ttid);
            UserBehaviourRouter.onKVEvent("VE_Sticker_Click", eventMap);
            // The same map is sent to both routers under the same event name.
            AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "VE_Sticker_Click", eventMap);

        }

        public final void reportCategoryClick(String category) {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("category", category == null ? "" : category);
            UserBehaviourRouter.onKVEvent("VE_Sticker_Category_Click", eventMap);
        }
    }
}
