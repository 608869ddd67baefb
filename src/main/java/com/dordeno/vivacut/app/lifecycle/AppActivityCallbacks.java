/*
 * Mirrors activity creation and destruction into the shared ActivityStack, so the stack holds each
 * activity from creation until it is destroyed. The other lifecycle events are ignored.
 */
package com.dordeno.vivacut.app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Keeps {@link ActivityStack} in step with the activities that are created and destroyed. */
public class AppActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Added at creation, before the activity starts, so it is on the stack as soon as it
        // exists.
        ActivityStack.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed on destruction, so a destroyed activity is no longer kept there.
        ActivityStack.getInstance().removeActivity(activity);
    }
}
