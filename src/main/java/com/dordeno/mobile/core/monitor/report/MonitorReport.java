/*
 * Turns login and export outcomes into key-value events and hands them to a single static
 * listener. The nested monitor classes build a MonitorEvent with a fixed business, level and
 * result, then pass it to report. Report flattens the event into a string map and forwards it
 * under one fixed event id. setListener must run before any monitor method, because report calls
 * the listener without checking it.
 */
package com.dordeno.mobile.core.monitor.report;

import android.text.TextUtils;

import com.dordeno.mobile.core.monitor.EventResult;
import com.dordeno.mobile.core.monitor.LogLevel;
import com.dordeno.mobile.core.monitor.MonitorBusiness;
import com.dordeno.mobile.core.monitor.MonitorEvent;

import java.util.HashMap;

public class MonitorReport {
    public interface KvEventListener {
        void onKVEvent(String eventId, HashMap<String, String> map);
    }

    private static KvEventListener listener;
    private static boolean initialized = false;

    public static void setListener(KvEventListener listener) {
        MonitorReport.listener = listener;
        initialized = true;
    }

    public static class UserLoginMonitor {
        public static void loginSuccess() {
            report(new MonitorEvent(MonitorBusiness.UserLogin, LogLevel.Info,
                    EventResult.Success, 0));
        }

        public static void loginFail(long errorCode, String msg) {
            MonitorEvent event = new MonitorEvent(MonitorBusiness.UserLogin,
                    LogLevel.Error, EventResult.Fail, errorCode);
            event.setMessage(msg);
            report(event);
        }
    }

    public static class ExportMonitor {
        public static void exportSuccess() {
            report(new MonitorEvent(MonitorBusiness.Export,
                    LogLevel.Info, EventResult.Success, 0));
        }

        /**
         * Cancellation is reported as a warning with the fixed error code -5 and the message
         * "Cancel", which keeps it apart from failures that carry a caller's code.
         */
        public static void exportCancel() {
            MonitorEvent event = new MonitorEvent(MonitorBusiness.Export,
                    LogLevel.Waring, EventResult.Cancel, -5);
            event.setMessage("Cancel");
            report(event);
        }

        public static void exportFail(long errorCode, String msg) {
            MonitorEvent event = new MonitorEvent(MonitorBusiness.Export,
                    LogLevel.Error, EventResult.Fail, errorCode);
            event.setMessage(msg);
            report(event);
        }
    }

    private static void report(MonitorEvent event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("business", event.getBusiness());
        params.put("logLevel", event.getLogLevel());
        params.put("result", event.getResult());
        params.put("errorCode", event.getErrorCode());

        // Page name and message are added only when non-empty, so a null or empty value leaves its
        // key out of the map rather than sending it blank.
        if (!TextUtils.isEmpty(event.getPageName()))
            params.put("pageName", event.getPageName());

        if (!TextUtils.isEmpty(event.getMessage()))
            params.put("message", event.getMessage());

        listener.onKVEvent("Dev_Event_Biz_Monitor", params);
    }
}
