/*
 * Runs application startup as a fixed sequence inside onCreate. The steps are logging, HTTP, user
 * behaviour tracking, media sources, Appsflyer, activity callbacks, push, feedback, observers for
 * device login and permission results, app info, the SDK, AB config, monitor-event forwarding and
 * a global RxJava error handler. LaunchTimer labels are placed between the steps. After startup
 * completes, onCreateFinished reports an "App_Launch" event carrying the local time to both the
 * behaviour router and Appsflyer.
 */
package com.dordeno.vivacut.app.lifecycle;

import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.AppInfoHelper;
import com.dordeno.mobile.component.utils.DateFormatUtils;
import com.dordeno.mobile.core.monitor.report.MonitorReport;
import com.dordeno.vivacut.app.AppPrefsKt;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.launch.LaunchTimer;
import com.dordeno.vivacut.app.init.HttpInitializer;
import com.dordeno.vivacut.app.init.SdkInitializer;
import com.dordeno.vivacut.app.mediasource.MediaSourceManager;
import com.dordeno.vivacut.app.push.PushHelper;
import com.dordeno.vivacut.app.userbehaviour.UserBehaviourSetup;
import com.dordeno.vivacut.app.util.AsyncTaskExecutorPatch;
import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.device.login.DeviceLoginManager;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.common.UserBehaviorLog;

import java.util.Date;
import java.util.HashMap;

public class AppApplicationImpl extends BaseApplicationLifeCycle {

    public static final String TAG = "AppApplicationImpl";
    private static final String LEAP_PACKAGE_SHORT_NAME = "VideoEditorPro";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtilsV2.init(true, "");
        HttpInitializer.init(getApplication());
        // Each recordStep label follows the step it names, so moving a call across a label changes
        // which label it sits under.
        LaunchTimer.recordStep("VivaBaseApplicationinit");
        // User behaviour tracking starts only when the agreement check passes; otherwise this
        // launch skips it.
        if (AppPrefsKt.hasAcceptAgreementIfNeed()) {
            UserBehaviourSetup.init(getApplication());
        }
        LaunchTimer.recordStep("UserBehaviourInitinit");
        MediaSourceManager.init();
        LaunchTimer.recordStep("MediaSourceProxyinit");
        AppsflyerRouter.initAppsflyer(getApplication());
        LaunchTimer.recordStep("AppsflyerProxyinitAppFlyerSdk");
        // A new AppActivityCallbacks instance is registered on each onCreate.
        getApplication().registerActivityLifecycleCallbacks(new com.dordeno.vivacut.app.lifecycle.AppActivityCallbacks());
        PushHelper.initPush(getApplication());
        PushHelper.setPushTag(getApplication());
        LaunchTimer.recordStep("PushClientMgrinitPushClient");
        com.dordeno.vivacut.app.feedback.FeedbackHelper.init();
        // DeviceLoginObserver drives the config refresh, AB listener setup and ad loading once the
        // device changes.
        DeviceLoginManager.registerObserver(new DeviceLoginObserver());
        // The permission dialog service may not be present, and the grant handler is attached only
        // when it is.
        IPermissionDialog permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
        if (permissionDialog != null) {
            permissionDialog.addObserver(new PermissionGrantHandler());
        }
        // The context is only null-checked. The name depends solely on the current flavor: "VMix"
        // for the VMix flavor, "VideoEditorPro" otherwise.
        String shortName = getShortPkgName(getApplication().getApplicationContext());
        AppInfoHelper.getInstance().init(getApplication(), shortName);
        AppContextHolder.showToast(R.string.app_msg_network_inactive);
        SdkInitializer.initSdk(getApplication());
        LaunchTimer.recordStep("initstorage");
        TestAbConfigRouter.init(getApplication(), false);
        // Monitor reports are forwarded unchanged to UserBehaviorLog.onAliEvent.
        MonitorReport.setListener((type, map) -> UserBehaviorLog.onAliEvent(type, map));
        // In RxJava 2, errors with no subscriber to receive them go to this global handler instead
        // of being rethrown on the current thread; here they are logged through ErrorLogConsumer.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(ErrorLogConsumer.instance);
        AsyncTaskExecutorPatch.install();
        LaunchTimer.recordStep("AppApplicationImpldone");
    }

    private String getShortPkgName(Context context) {
        if (context != null && AppFlavor.VMix.getFlavor().equals(AppKeyProvider.getCurrentFlavor())) {
            return "VMix";
        }
        return LEAP_PACKAGE_SHORT_NAME;
    }

    @Override
    public void onCreateFinished() {
        super.onCreateFinished();
        HashMap<String, String> hashMap = new HashMap<>();
        String localTime = "";
        try {
            // If formatting throws, local_time stays as an empty string and the launch event is
            // still sent.
            localTime = DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception ignored) {
        }
        hashMap.put("local_time", localTime);
        // The same map is sent to both the behaviour router and Appsflyer under the event name
        // "App_Launch".
        UserBehaviourRouter.onKVEvent("App_Launch", hashMap);
        AppsflyerRouter.recordEvent(AppContextHolder.getAppContext(), "App_Launch", hashMap);
    }
}
