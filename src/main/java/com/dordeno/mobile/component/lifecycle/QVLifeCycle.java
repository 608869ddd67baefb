/*
 * Keeps the modules' application and splash lifecycles in two static lists. init resolves routes
 * through ARouter and hands each application lifecycle the Application. The perform methods and
 * getSplashInits work on copies of the lists, so a later init does not disturb an iteration that
 * is already running.
 */
package com.dordeno.mobile.component.lifecycle;

import android.app.Application;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;
import com.dordeno.mobile.component.lifecycle.splash.BaseSplashInit;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the modules' start code. init resolves each route to its lifecycle (a route with no class is
 * skipped); performAppOnCrete and performApplicationOnCreateFinished then call each module in route order.
 */
public class QVLifeCycle {
    private static final List<BaseApplicationLifeCycle> appLifeCycles = new ArrayList<>();
    private static final List<BaseSplashInit> splashInits = new ArrayList<>();

    public static synchronized void init(Application application, List<String> appRoutes, List<String> splashRoutes) {
        // Clearing first means a repeated init replaces both lists rather than adding to them.
        appLifeCycles.clear();
        splashInits.clear();
        for (String path : appRoutes) {
            Object lifeCycle = ARouter.getInstance().build(path).navigation();
            // A route whose navigation gives null or an object of another type is skipped.
            if (lifeCycle instanceof BaseApplicationLifeCycle) {
                ((BaseApplicationLifeCycle) lifeCycle).setApplication(application);
                appLifeCycles.add((BaseApplicationLifeCycle) lifeCycle);
            }
        }
        for (String path : splashRoutes) {
            Object splashInit = ARouter.getInstance().build(path).navigation();
            if (splashInit instanceof BaseSplashInit) {
                splashInits.add((BaseSplashInit) splashInit);
            }
        }
    }

    public static void performAppOnCrete() {
        // Iterates a copy, so a callback that calls init does not cause a
        // ConcurrentModificationException.
        for (BaseApplicationLifeCycle lifeCycle : new ArrayList<>(appLifeCycles)) {
            lifeCycle.onCreate();
        }
    }

    public static void performApplicationOnCreateFinished() {
        for (BaseApplicationLifeCycle lifeCycle : new ArrayList<>(appLifeCycles)) {
            lifeCycle.onCreateFinished();
        }
    }

    /**
     * A copy, so the splash-init thread in LifecycleDispatcher walks a snapshot that a later init
     * cannot change.
     */
    static List<BaseSplashInit> getSplashInits() {
        return new ArrayList<>(splashInits);
    }
}
