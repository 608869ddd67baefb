/*
 * Turns a finished page's record into a string map and sends it as a "Per_Page_Performance" event
 * to the configured listener. If the manager is not initialized, no listener is set or the record
 * is null, nothing is sent.
 */
package com.dordeno.mobile.component.apm.monitor;

import com.dordeno.mobile.component.apm.ApmConfig;
import com.dordeno.mobile.component.apm.ApmManager;

import java.util.HashMap;

public class PageReporter {

    public static void report(PageRecord pageRecord) {
        ApmConfig apmConfig = ApmManager.getConfig();
        if (apmConfig == null || apmConfig.kvEventListener == null || pageRecord == null) {
            return;
        }
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("fromPage", pageRecord.fromPage);
        eventInfo.put("pageName", pageRecord.pageName);
        // Timings that were never measured are left out, so their keys appear only when present.
        if (pageRecord.onCreateCost != null) {
            eventInfo.put("onCreateCost", String.valueOf(pageRecord.onCreateCost));
        }
        if (pageRecord.onResumeCost != null) {
            eventInfo.put("onResumeCost", String.valueOf(pageRecord.onResumeCost));
        }
        if (pageRecord.initCost != null) {
            eventInfo.put("initCost", String.valueOf(pageRecord.initCost));
        }
        // An average of 0 means no samples were taken, so both memory keys are skipped.
        // TotalMemory carries the last sample's maxMemory in kB.
        if (pageRecord.getAverageMemory() != 0) {
            eventInfo.put("Memory", String.valueOf(pageRecord.getAverageMemory()));
            eventInfo.put("TotalMemory", String.valueOf(pageRecord.getLastMaxMemory()));
        }
        // Counters are always sent, even when they are zero.
        eventInfo.put("lowMemTimes", String.valueOf(pageRecord.lowMemTimes));
        eventInfo.put("trimMemTimes", String.valueOf(pageRecord.trimMemTimes));
        eventInfo.put("gcTimes", String.valueOf(pageRecord.gcTimes));
        apmConfig.kvEventListener.onKVEvent("Per_Page_Performance", eventInfo);
    }
}
