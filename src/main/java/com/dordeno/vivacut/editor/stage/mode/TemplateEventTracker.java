/*
 * Reports template editing events, such as replace clicks, replace completion, tab clicks and
 * export clicks, to the user-behaviour router as key-value events. Each method builds a fresh map
 * of string fields and sends it under a fixed event name.
 */
package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class TemplateEventTracker {
    public static final EventReporter Companion = new EventReporter(null);

    public static final class EventReporter {
        private EventReporter() {
        }

        public EventReporter(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The type string is stored as given, so null goes into the map unchanged, unlike in
         * trackTemplateExport.
         */
        public final void trackReplaceClick(String type) {
            HashMap hashMap = new HashMap();
            hashMap.put("type", type);
            UserBehaviourRouter.onKVEvent("VE_Project_Template_Replace_Click", hashMap);
        }

        public final void trackReplaceDone(String type) {
            HashMap hashMap = new HashMap();
            hashMap.put("type", type);
            UserBehaviourRouter.onKVEvent("VE_Project_Template_Replace_Done", hashMap);
        }

        /**
         * Uses the key "tab" rather than "type", unlike the replace events.
         */
        public final void trackTabClick(String type) {
            HashMap hashMap = new HashMap();
            hashMap.put("tab", type);
            UserBehaviourRouter.onKVEvent("VE_Project_Template_Tab_Click", hashMap);
        }

        /**
         * Sends an empty map, since this event carries no fields.
         */
        public final void trackExportClick() {
            UserBehaviourRouter.onKVEvent("VE_Project_Template_Export_Btn_Click", new HashMap());
        }

        /**
         * Every null argument is sent as an empty string, so all five keys are always present. The
         * same map goes to both onKVEvent and onKaKaEvent.
         */
        public final void trackTemplateExport(String userName, String vvcId, String type, String templateId, String category) {
            HashMap hashMap = new HashMap();
            // Shared default. For type, it is replaced only when type is non-null.
            String str = "";
            if (userName == null) {
                userName = str;
            }
            hashMap.put("user_name", userName);
            if (vvcId == null) {
                vvcId = str;
            }
            hashMap.put("VVC_ID", vvcId);
            if (templateId == null) {
                templateId = str;
            }
            hashMap.put("template_ID", templateId);
            if (category == null) {
                category = str;
            }
            hashMap.put("category", category);
            if (type != null) {
                str = type;
            }
            hashMap.put("type", str);
            UserBehaviourRouter.onKVEvent("Home_Template_Export_Btn_Click", hashMap);
            UserBehaviourRouter.onKaKaEvent("Home_Template_Export_Btn_Click", hashMap);
        }
    }
}
