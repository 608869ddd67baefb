/*
 * Forwards exceptions and trace messages to the ICrash provider from ServiceLocator, looking it up
 * on each call; with no provider both calls drop their input silently.
 */
package com.dordeno.vivacut.router.app.crash;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;

/**
 * 崩溃信息收集
 */
public class CrashRouter {

    public static void logException(Throwable ex) {
        ICrash crashService = ServiceLocator.getService(ICrash.class);
        if (crashService != null) {
            crashService.logException(ex);
        }
    }


    public static void traceLog(String msg) {
        ICrash crashService = ServiceLocator.getService(ICrash.class);
        if (crashService != null) {
            crashService.traceLog(msg);
        }
    }

}
