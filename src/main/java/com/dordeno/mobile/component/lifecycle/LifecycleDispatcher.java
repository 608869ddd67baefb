package com.dordeno.mobile.component.lifecycle;

import com.dordeno.mobile.component.lifecycle.splash.BaseSplashInit;
import java.util.List;

/** Runs the modules' splash code when the splash screen is created: onCreate, then each background task off the main thread. */
public class LifecycleDispatcher {
    public static void onSplashCreated() {
        List<BaseSplashInit> splashInits = QVLifeCycle.getSplashInits();
        for (BaseSplashInit splashInit : splashInits) {
            splashInit.onCreate();
        }
        new Thread(() -> {
            for (BaseSplashInit splashInit : splashInits) {
                splashInit.onSyncBackgroundTask();
            }
        }, "splash-init").start();
    }
}
