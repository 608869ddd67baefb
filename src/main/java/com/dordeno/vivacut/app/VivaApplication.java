/*
 * Application entry point. attachBaseContext classifies the process first and starts cold-start
 * timing in the main process only. onCreate publishes the app instance, returns early when
 * required splits are missing, then sets up routing and the lifecycle component in every process.
 * Only main and gallery processes go on to logging, the lifecycle callbacks, APM, crash handling
 * and image loading, and a launch step is recorded after most stages. The static app reference
 * serves as a fallback context for AppPrefs, and recordKvEvent bridges APM events to
 * user-behaviour logging.
 */
package com.dordeno.vivacut.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.dordeno.mobile.component.apm.ApmConfig;
import com.dordeno.mobile.component.apm.ApmManager;
import com.dordeno.mobile.component.lifecycle.QVLifeCycle;
import com.dordeno.mobile.component.miss_component.QVMissingSpitsFactory;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.app.crash.CrashManager;
import com.dordeno.vivacut.app.imageloader.ImageLoader;
import com.dordeno.vivacut.app.launch.LaunchTimer;
import com.dordeno.vivacut.app.splash.WarningActivity;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.RouteTable;
import com.dordeno.vivacut.router.c.LifecycleRoutes;
import com.dordeno.xiaoying.common.LogUtils;
import com.dordeno.xiaoying.common.LogUtilsV2;

import java.util.Arrays;
import java.util.HashMap;

public class VivaApplication extends MultiDexApplication {

    /**
     * Null until onCreate runs; volatile so that reads from other threads see the published
     * instance.
     */
    private static volatile Application appInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        LaunchTimer.recordStep("BeforeAppCreateInit");
        // Set before the missing-splits check, so getAppInstance and AppContextHolder work even
        // when onCreate returns early.
        appInstance = this;

        AppContextHolder.setApp(this);
        QVMissingSpitsFactory factory = QVMissingSpitsFactory.create(this);
        // When splits are missing, nothing below runs, and routing, lifecycle and logging stay
        // uninitialized for this launch.
        if (factory.isMissingSplits(WarningActivity.class)) {
            return;
        }
        LaunchTimer.recordStep("QVMissingSpitsFactory.create");
        initARouter();
        LaunchTimer.recordStep("initARouter");
        // Runs after the router is registered and, unlike the steps below, in every process.
        QVLifeCycle.init(this, Arrays.asList(LifecycleRoutes.defaultLifecycleRoutes), Arrays.asList(LifecycleRoutes.splashLifecycleRoutes));
        LaunchTimer.recordStep("QVLifeCycle.init");

        // Depends on AppProcessUtils.init having run in attachBaseContext; other processes stop
        // here.
        if (!AppProcessUtils.isAppProcess()) {
            return;
        }
        appStartTime = System.currentTimeMillis();
        initLog();
        LaunchTimer.recordStep("initLog");
        
        // The app-create callbacks run before the create-finished callbacks; the APM, crash and
        // image setup follows both.
        QVLifeCycle.performAppOnCrete();
        LaunchTimer.recordStep("QVLifeCycleperformAppOnCrete");
        QVLifeCycle.performApplicationOnCreateFinished();
        LaunchTimer.recordStep("QVLifeCycleperformApplicationOnCreateFinished");
        initApm();
        LaunchTimer.recordStep("initApm");

        CrashManager.init(this, false);
        LaunchTimer.recordStep("CrashManagerinit");
        ImageLoader.initGlide(this);
    }

    private void initApm() {
        ApmConfig config = new ApmConfig();
        config.debug = false;
        // Routes APM key-value events through ApmKvEventListener back to recordKvEvent below.
        config.kvEventListener = ApmKvEventListener.instance;
        ApmManager.init(this, config);
    }

    static void recordKvEvent(String event, HashMap map) {
        UserBehaviourRouter.onKVEvent(event, map);
    }

    private void initARouter() {
        RouteTable.register();
        com.alibaba.android.arouter.launcher.ARouter.init(this);
    }


    private void initLog() {
        LogUtils.mlogLevel = 0;
        LogUtils.PERFORMANCE_LOG_OPEN = false;
        LogUtilsV2.init(false, null);
    }

    public static Application getAppInstance() {
        return appInstance;
    }

    /**
     * Wall-clock milliseconds taken in onCreate of a main or gallery process; stays 0 in other
     * processes or when onCreate returns early.
     */
    public static long appStartTime = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the process flags are ready for the
        // isAppProcess check there.
        AppProcessUtils.init(base);
        if (AppProcessUtils.isMainProcess()) {
            LaunchTimer.markStart("cold_start");
        }
    }
}
