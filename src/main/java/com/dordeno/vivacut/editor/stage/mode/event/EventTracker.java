/*
 * Sends analytics events for template replace and export actions through UserBehaviourRouter. The
 * shared Reporter instance builds a string map for each call and hands it to the router under a
 * fixed event name. The replace reports require a non-null type, and the export click report sends
 * an empty map. The home export report turns null fields into empty strings and sends the same map
 * to both onKVEvent and onKaKaEvent.
 */
package com.dordeno.vivacut.editor.stage.mode.event;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class EventTracker {
    /**
     * The single shared Reporter, since Reporter has no state of its own.
     */
    public static final Reporter instance = new Reporter(null);

    public static final class Reporter {
        private Reporter() {
        }

        public Reporter(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null type throws before anything is reported.
         */
        public final void reportReplaceClick(String type) {
            Intrinsics.checkParameterIsNotNull(type, "type");
            HashMap map = new HashMap();
            map.put("type", type);
            UserBehaviourRouter.onKVEvent("VE_Project_Template_Replace_Click", map);
        }

        public final void reportReplaceDone(String type) {
            Intrinsics.checkParameterIsNotNull(type, "type");
            HashMap map = new HashMap();
            map.put("type", type);
            UserBehaviourRouter.onKVEvent("VE_Project_Template_Replace_Done", map);
        }

        public final void reportExportClick() {
            UserBehaviourRouter.onKVEvent("VE_Project_Template_Export_Btn_Click", new HashMap());
        }

        /**
         * Each null argument is stored as an empty string, so all five keys are always present in
         * the map.
         */
        public final void reportHomeExport(String userName, String vvcId, String type, String tid, String category) {
            HashMap<String, String> map = new HashMap<>();
            map.put("user_name", userName == null ? "" : userName);
            map.put("VVC_ID", vvcId == null ? "" : vvcId);
            map.put("template_ID", tid == null ? "" : tid);
            map.put("category", category == null ? "" : category);
            map.put("type", type == null ? "" : type);
            UserBehaviourRouter.onKVEvent("Home_Template_Export_Btn_Click", map);
            // The same map object is sent to both routes.
            UserBehaviourRouter.onKaKaEvent("Home_Template_Export_Btn_Click", map);
        }
    }
}
