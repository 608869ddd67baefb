/*
 * Both overrides only call BaseSplashInit, so all splash behaviour comes from the base class.
 */
package com.dordeno.vivacut.app.lifecycle;

import com.dordeno.mobile.component.lifecycle.splash.BaseSplashInit;

public class AppSplashImpl extends BaseSplashInit {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onSyncBackgroundTask() {
        super.onSyncBackgroundTask();
    }
}
