package com.dordeno.vivacut.router.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Where the app's media requests come from: the activity that opened the gallery to replace a
 * template's clips, held weakly so that a finished activity is not kept.
 */
public class AppMediaSource {
    private static WeakReference<Activity> replaceActivity;

    private AppMediaSource() {
    }

    public static void setReplaceActivity(Activity activity) {
        replaceActivity = new WeakReference<>(activity);
    }
}
