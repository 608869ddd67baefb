/*
 * Static facade that forwards alarm and new-user calls to the IAlarmService that ServiceLocator
 * supplies, looking it up on every call and keeping no state of its own. When the lookup yields
 * null, void calls do nothing, getIsNewUser returns false and getNoExportProjectUrl returns null.
 */
package com.dordeno.vivacut.router.app.alarm;

import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;

public class AlarmRouter {


    public static void setNewUserAlarm(Context context) {
        IAlarmService service = ServiceLocator.getService(IAlarmService.class);
        if (service != null) {
            service.setNewUserAlarm(context);
        }
    }

    public static void setProjectUnExportAlarm(Context context) {
        IAlarmService service = ServiceLocator.getService(IAlarmService.class);
        if (service != null) {
            service.setProjectUnExportAlarm(context);
        }
    }

    /**
     * The context is not passed on; the flag comes from the service's own state, and false also
     * covers a missing service.
     */
    public static boolean getIsNewUser(Context context) {
        IAlarmService service = ServiceLocator.getService(IAlarmService.class);
        if (service != null) {
            return service.getIsNewUser();
        }
        return false;
    }

    public static void setNewUserBehavior(Context context) {
        IAlarmService service = ServiceLocator.getService(IAlarmService.class);
        if (service != null) {
            service.setNewUserBehavior(context);
        }
    }

    public static void setProjectNoExportBehavior(Context context) {
        IAlarmService service = ServiceLocator.getService(IAlarmService.class);
        if (service != null) {
            service.setProjectNoExportBehavior(context);
        }
    }

    /**
     * Without a service the URL is dropped and not kept anywhere.
     */
    public static void setNoExportProjectUrl(String url) {
        IAlarmService service = ServiceLocator.getService(IAlarmService.class);
        if (service != null) {
            service.setNoExportProjectUrl(url);
        }
    }

    /**
     * Callers must handle null, which comes back both when there is no service and whenever the
     * service itself returns null.
     */
    public static String getNoExportProjectUrl() {
        IAlarmService service = ServiceLocator.getService(IAlarmService.class);
        if (service != null) {
            return service.getNoExportProjectUrl();
        }
        return null;
    }

    public static void setProjectUnExportCancelAlarm(Context context) {
        IAlarmService service = ServiceLocator.getService(IAlarmService.class);
        if (service != null) {
            service.setProjectUnExportCancelAlarm(context);
        }
    }
}
