/*
 * Runs a shorter startup sequence in onCreate than AppApplicationImpl. User behaviour setup runs
 * before HTTP here. There is no LaunchTimer, media source, Appsflyer, activity callback, push,
 * feedback or AsyncTask patch step, and no launch event after creation. It registers the same
 * device-login and permission observers, shows the same toast and sets up the same SDK and AB
 * config. Rx errors go to GalleryErrorLogConsumer, which does not catch failures from crash
 * logging.
 */
package com.dordeno.vivacut.app.lifecycle;

import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.AppInfoHelper;
import com.dordeno.mobile.core.monitor.report.MonitorReport;
import com.dordeno.vivacut.app.AppPrefsKt;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.init.HttpInitializer;
import com.dordeno.vivacut.app.init.SdkInitializer;
import com.dordeno.vivacut.app.userbehaviour.UserBehaviourSetup;
import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.device.login.DeviceLoginManager;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.common.UserBehaviorLog;

public class AppGalleryApplicationImpl extends BaseApplicationLifeCycle {
    private static final String LEAP_PACKAGE_SHORT_NAME = "VideoEditorPro";

    @Override public void onCreate() {
        super.onCreate();
        LogUtilsV2.init(true, "");
        // Tracking starts only when the agreement check passes.
        if (AppPrefsKt.hasAcceptAgreementIfNeed()) {
            UserBehaviourSetup.init(getApplication());
        }
        HttpInitializer.init(getApplication());
        DeviceLoginManager.registerObserver(new DeviceLoginObserver());
        IPermissionDialog permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
        if (permissionDialog != null) {
            permissionDialog.addObserver(new PermissionGrantHandler());
        }
        String shortName = getShortPkgName(getApplication().getApplicationContext());
        AppInfoHelper.getInstance().init(getApplication(), shortName);
        AppContextHolder.showToast(R.string.app_msg_network_inactive);
        SdkInitializer.initSdk(getApplication());
        TestAbConfigRouter.init(getApplication(), false);
        MonitorReport.setListener((type, map) -> UserBehaviorLog.onAliEvent(type, map));
        // Unlike ErrorLogConsumer, this handler lets an exception thrown by CrashRouter propagate.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(GalleryErrorLogConsumer.instance);
    }

    private String getShortPkgName(Context context) {
        // The context is only null-checked; the flavor alone picks "VMix" or "VideoEditorPro".
        if (context != null && AppFlavor.VMix.getFlavor().equals(AppKeyProvider.getCurrentFlavor())) {
            return "VMix";
        }
        return LEAP_PACKAGE_SHORT_NAME;
    }
}
