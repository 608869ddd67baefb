/*
 * Stores one Application in a static field. Every getter here returns that same reference, and so
 * do the forwarding classes such as AppContextProvider; all give null until setApp runs.
 */
package com.dordeno.mobile.component.utils;

import android.app.Application;
import android.widget.Toast;

/** Holds the process's Application, set once by the Application's onCreate. */
public class AppContextHolder {
    private static Application app;

    public static void setApp(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }

    public static Application getContext() {
        return app;
    }

    public static Application getAppContext() {
        return app;
    }

    public static Application getIns() {
        return app;
    }

    public static Application getInstance() {
        return app;
    }

    public static Application getApplication() {
        return app;
    }

    /**
     * Shows a short toast through the stored Application, so setApp must already have been called.
     */
    public static void showToast(int resId) {
        ToastUtils.show(app, resId, Toast.LENGTH_SHORT);
    }
}
