/*
 * Classifies the running process as main, gallery or other by comparing its name with the package
 * name, and caches the flags and the looked-up name in static fields. init has to run before the
 * is* queries, otherwise they report false; VivaApplication calls it from attachBaseContext.
 * getCurrentProcessName finds the name by matching this process's pid against ActivityManager's
 * list of running processes.
 */
package com.dordeno.vivacut.app;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class AppProcessUtils {

    private static boolean mainProcess;
    private static String currentProcessName;
    private static boolean galleryProcess;


    /**
     * Example with package "p": process "p" or an unknown (null or empty) name marks main;
     * "p:gallery" marks gallery; any other name, such as "p:push", sets both flags false.
     */
    public static void init(Context app) {
        String currentProcessName = getCurrentProcessName(app);
        String packageName = app.getPackageName();
        if (TextUtils.equals(packageName, currentProcessName) || TextUtils.isEmpty(currentProcessName)) {
            mainProcess = true;
        } else if (TextUtils.equals(packageName + ":gallery", currentProcessName)) {
            galleryProcess = true;
        } else {
            galleryProcess = false;
            mainProcess = false;
        }
    }


    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static boolean isGalleryProcess() {
        return galleryProcess;
    }

    /**
     * True for the main or the gallery process; VivaApplication uses it to skip most startup work
     * in any other process.
     */
    public static boolean isAppProcess() {
        return mainProcess || galleryProcess;
    }

    /**
     * Returns null for a null context, when ActivityManager is unavailable, or when no
     * running-process entry has this pid. The first match is cached, so later calls skip the
     * system query.
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }

        //先用缓存
        if (currentProcessName != null) {
            return currentProcessName;
        }

        int myPid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
            if (processInfoList != null && processInfoList.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                    if (info.pid == myPid) {
                        currentProcessName = info.processName;
                        return currentProcessName;
                    }
                }
            }
        }
        return null;
    }
}
