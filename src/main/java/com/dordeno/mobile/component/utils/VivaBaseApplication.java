/*
 * Six static getters, each returning the Application that AppContextHolder holds at the time of
 * the call, with no caching or null check. The class is not itself an Application, and its getters
 * differ only in name.
 */
package com.dordeno.mobile.component.utils;

import android.app.Application;

/** The process's Application, as {@link AppContextHolder} holds it. */
public class VivaBaseApplication {
    public static Application getContext() {
        return AppContextHolder.getApp();
    }

    public static Application getAppContext() {
        return AppContextHolder.getApp();
    }

    public static Application getApplication() {
        return AppContextHolder.getApp();
    }

    public static Application getApp() {
        return AppContextHolder.getApp();
    }

    public static Application getIns() {
        return AppContextHolder.getApp();
    }

    public static Application getInstance() {
        return AppContextHolder.getApp();
    }
}
