/*
 * Holds the monitor's process-wide state in static fields. init stores the application and config,
 * copies the debug flag into DEBUG and registers one ActivityLifecycleTracker for activity
 * callbacks. Other classes read the config and application back through the static getters, so
 * init must run before any tracked activity starts.
 */
package com.dordeno.mobile.component.apm;

import android.app.Application;

import com.dordeno.mobile.component.apm.monitor.ActivityLifecycleTracker;

public class ApmManager {
    public static boolean DEBUG = false;
    private static Application application;
    private static ApmConfig config;
    private static ActivityLifecycleTracker activityTracker;

    public static void init(Application app, ApmConfig apmConfig) {
        if (app == null || apmConfig == null) {
            // Both arguments are required; a null either way fails fast before any state is set.
            throw new NullPointerException("Application is null or QuAPMConfig is null");
        }
        application = app;
        DEBUG = apmConfig.debug;
        config = apmConfig;
        activityTracker = new ActivityLifecycleTracker();
        app.registerActivityLifecycleCallbacks(activityTracker);
    }

    public static ApmConfig getConfig() {
        return config;
    }

    public static Application getApplication() {
        return application;
    }

}
