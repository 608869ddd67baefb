/*
 * Runs the launch screen. It records startup timings, then on an io thread waits and checks that
 * editor assets are ready, retrying while they are not. After success or final failure it
 * continues on the main thread to the agreement check. That check either shows the agreement
 * dialog, whose listener classes call back into this activity, or goes straight on.
 * launchNextScreen picks the function intro, home or the video editor, passes the intent's event
 * code along, and finishes the splash.
 */
package com.dordeno.vivacut.app.splash;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.dordeno.mobile.component.lifecycle.LifecycleDispatcher;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.push.PushActivityTracker;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.runtime.AppRuntime;
import com.dordeno.mobile.component.utils.rx.RetryWithDelay;
import com.dordeno.mobile.platform.d.XYMediaSource;
import com.dordeno.vivacut.agreement.AgreementDialog;
import com.dordeno.vivacut.agreement.H5DialogFragment;
import com.dordeno.vivacut.app.AppPrefsKt;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.launch.LaunchTimeReporter;
import com.dordeno.vivacut.app.launch.LaunchTimer;
import com.dordeno.vivacut.app.notification.NotificationIntentHandler;
import com.dordeno.vivacut.app.userbehaviour.UserBehaviourSetup;
import com.dordeno.vivacut.app.url.UrlBuilder;
import com.dordeno.vivacut.router.app.AppNavigator;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.vivacut.router.editor.VideoEditorNavigator;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.xiaoying.common.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {
    private H5DialogFragment agreementDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchTimer.recordStep("beforeSplashActivityonCreate");
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so the cold-start timer is closed and the hot-start
        // timer opened before any splash work.
        recordStartupTime();

        setContentView(R.layout.activity_splash_layout);

        // A failure while adjusting the system UI is ignored so the splash still loads.
        try {
            ServiceLocator.getService(IAppService.class).fitSystemUi(this, null);
        } catch (Exception e) {
        }

        LifecycleDispatcher.onSplashCreated();

        initAppData();

        // Storage reporting runs off the main thread, and any exception is swallowed so it cannot
        // delay or crash the launch.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    reportStorageState();
                } catch (Exception e) {
                }
            }
        });

        EditorServiceFacade.recordEditorEnter(0);
        NotificationIntentHandler.handleIntent(getIntent());
        XYMediaSource.checkPermission(this);
        LaunchTimer.recordStep("SplashActivityonCreateDone");
    }

    private void reportStorageState() {
        boolean isExternalStorageEmulate = Environment.isExternalStorageEmulated();
        boolean isExtStorageRemovable = Environment.isExternalStorageRemovable();
        HashMap<String, String> eventMap = new HashMap<>();
        // Joins both flags with an underscore; for example, emulated and not removable gives
        // "true_false".
        eventMap.put("isExtStorageEmulate_removable", isExternalStorageEmulate + "_" + isExtStorageRemovable);
        UserBehaviourRouter.onKVEvent("Dev_Ext_Storage_State", eventMap);
    }

    private void initAppData() {
        // Each attempt emits true, waits 600 ms on an io thread, then throws if assets are not
        // ready. retryWhen resubscribes the whole chain, so every retry repeats the 600 ms wait.
        // Both success and final error lead to the agreement check, so the splash proceeds even if
        // assets never become ready.
        Observable.create(SplashInitConsumer.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .delay(600, TimeUnit.MILLISECONDS)
                .map(AssetReadyFunction.INSTANCE)
                .retryWhen(new RetryWithDelay(20, 350))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        checkAgreementAndProceed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("SplashActivity", "App data init error after retry...");
                        checkAgreementAndProceed();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Emits a single true without completing; this is the source of the init chain, and it fires
     * again on each resubscription.
     */
    static void signalReady(ObservableEmitter emitter) throws Exception {
        emitter.onNext(true);
    }

    /**
     * Throwing turns a not-ready result into an error that retryWhen intercepts; the incoming
     * value is ignored.
     */
    static Boolean checkAssetsReady(Boolean data) throws Exception {
        if (!EditorServiceFacade.isAssetsReady()) {
            throw new RuntimeException("App Asset not ready,please retry!");
        }
        return true;
    }

    private void checkAgreementAndProceed() {
        // The dialog appears only when both the acceptance check and the new-agreement flag are
        // false. If either is true, the splash skips straight to the next screen.
        if (!AppPrefsKt.hasAcceptAgreementIfNeed()) {
            if (!AppPrefsKt.hasNewSelectAgreement()) {
                // No screen is launched on this path. Moving on happens only through the confirm
                // listener's call to onAgreementAccepted, while the interrupt listener closes
                // activities.
                new AgreementDialog.Builder(this)
                        .setInterruptListener(ExitAppListener.INSTANCE)
                        .setConfirmListener(new AgreeListener(this))
                        .setPrivacyListener(new PrivacyPolicyListener(this))
                        .setAgreementListener(new ServiceAgreementListener(this))
                        .build();
            } else {
                launchNextScreen();
            }
        } else {
            launchNextScreen();
        }
    }

    /**
     * 用户同意协议后的回调
     */
    final void onAgreementAccepted() {
        // Behaviour tracking is initialised only once the user has agreed. Both prefs are written
        // after launchNextScreen, which calls finish() but keeps executing, so the flags are still
        // saved.
        UserBehaviourSetup.init(AppContextHolder.getAppContext());
        launchNextScreen();
        AppPrefsKt.setHasAcceptAgreement(true);
        AppPrefsKt.setNewSelectAgreement(true);
    }

    /**
     * 用户协议
     */
    final void showUserAgreement() {
        showH5Dialog(getUserAgreementUrl());
    }

    /**
     * 隐私政策
     */
    final void showPrivacyPolicy() {
        showH5Dialog(getPrivacyPolicyUrl());
    }

    /**
     * 获取用户协议的网页地址
     */
    private String getUserAgreementUrl() {
        return UrlBuilder.buildUrl("/h5template/145f2d90-a1aa-4215-9ba1-317e4488e957-language=zh/dist/index.html");
    }

    /**
     * 获取隐私政策的网页地址
     */
    private String getPrivacyPolicyUrl() {
        // Uses a different agreement page when the lower-cased app name contains a specific
        // substring; otherwise it uses the default agreement path.
        if (AppContextHolder.getAppContext().getString(R.string.app_name).toLowerCase().contains("videoleap")) {
            return UrlBuilder.buildUrl("/h5template/f59f666a-3893-4d6e-b1e1-4f5f7d7dd914-language=zh-CN/dist/index.html");
        }
        return UrlBuilder.buildUrl("/vivacut/agreement.html");
    }

    /**
     * 显示 "协议与政策" 的网页
     */
    private void showH5Dialog(String url) {
        // A new fragment is created on each call and replaces the field; the URL travels as the
        // "key_url" argument.
        agreementDialog = new H5DialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        agreementDialog.setArguments(bundle);
        agreementDialog.show(getSupportFragmentManager(), "");
    }

    private void launchNextScreen() {
        // Starts empty but becomes null when the intent has no "event" extra; the value is passed
        // on as it is.
        String todoCode = "";
        if (getIntent() != null) {
            todoCode = getIntent().getStringExtra("event");
        }
        // The function intro opens only while it has not been shown, and then only if runtime flag
        // 1 is set or the intro-start flag is on. Otherwise the home page opens when the A/B
        // config enables it, and the video editor opens if not.
        if (((AppRuntime.hasFlag(1) == true) && (AppPrefsKt.isFuncIntroShow() == false)) || (AppPrefsKt.isFuncIntroShow() == false && AppPrefsKt.isFuncIntroShowStart() == true)) {
            AppNavigator.openFuncIntroWithTodo(this, todoCode);
        } else if (TestAbConfigRouter.isHomePageEnabled()) {
            AppNavigator.openHomeWithTodo(this, todoCode);
        } else {
            VideoEditorNavigator.openVideoEditor(this, todoCode);
        }
        // The splash is finished after every route, so pressing back on the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushActivityTracker.onResume(this);
        UserBehaviourRouter.onResume(this);
        LaunchTimer.recordStep("SplashActivityonCreate1");
        LaunchTimeReporter.reportHotStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PushActivityTracker.onPause(this);
        UserBehaviourRouter.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is swallowed so the user cannot leave the splash before the launch flow moves on.
     */
    @Override
    public void onBackPressed() {
        // no-op
    }

    private void recordStartupTime() {
        long endTime = LaunchTimer.endTiming("cold_start");
        // A non-positive timer result is stored as 0; for example, -5 becomes 0 while 1200 stays
        // 1200.
        LaunchTimer.baseLaunchTime = endTime <= 0 ? 0L : endTime;
        LaunchTimer.markStart("hot_start");
    }
}
