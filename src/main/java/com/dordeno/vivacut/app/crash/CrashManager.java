package com.dordeno.vivacut.app.crash;

import android.app.Application;
import android.util.Log;
import xcrash.XCrash;

/** Installs the crash recorder (xCrash), which writes each crash as a tombstone file in the app's folder. */
public class CrashManager {
    public static void init(Application application, boolean debug) {
        try {
            XCrash.init(application, new XCrash.InitParameters().setJavaRethrow(true).setNativeRethrow(true));
        } catch (Throwable e) {
            Log.w("CrashManager", "crash recorder not installed", e);
        }
    }
}
