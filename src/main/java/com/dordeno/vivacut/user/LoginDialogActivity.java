/*
 * Runs the sign-in dialog. It shows either a flavor-specific LoginView for signing in or a
 * LoginedUserLayout for the current account, and refreshView() chooses between them by
 * UserCenter.hasLogin() each time it runs. A sign-in goes from startSnsLogin to
 * SnsShareManager.login, then to this activity's LoginListener callbacks, then to loginWithSns and
 * UserCenter.login. A successful login notifies the observer registry shared with UserServiceImpl
 * and closes the dialog. pendingSnsType carries the chosen platform from startSnsLogin to
 * onActivityResult, and most steps also report an event through LoginEventTracker.
 */
package com.dordeno.vivacut.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.thread.MainThreadExecutor;
import com.dordeno.mobile.platform.ucenter.LoginCallback;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.ZoneSwitchCallback;
import com.dordeno.mobile.platform.ucenter.api.ThirdPartyLogin;
import com.dordeno.mobile.core.monitor.report.MonitorReport;
import com.dordeno.sns.base.SnsAppKeys;
import com.dordeno.sns.base.login.LoginListener;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.sns.ShareParams;
import com.dordeno.vivacut.sns.SnsShareManager;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.vivacut.user.login.DomeLoginView;
import com.dordeno.vivacut.user.login.GpLoginView;
import com.dordeno.vivacut.user.login.LoginView;
import com.dordeno.vivacut.user.login.LoginViewCallback;
import com.dordeno.vivacut.user.widget.CornerLayout;

public class LoginDialogActivity extends AppCompatActivity implements LoginListener {

    /**
     * Handed to whichever LoginView onCreate builds. A platform button starts the SNS flow, and
     * close records its event before finishing the activity.
     */
    LoginViewCallback loginCallback = new LoginViewCallback() {
        @Override
        public void onSnsLogin(int snsType) {
            startSnsLogin(snsType);
        }

        @Override
        public void onClose() {
            LoginEventTracker.trackLoginClose();
            finish();
        }
    };

    CornerLayout loginContainer;
    LoginedUserLayout loginedLayout;
    RelativeLayout proQqGroupLayout;
    private LoginView loginView;
    /**
     * Platform code of the sign-in in progress. It is zero until the first startSnsLogin call and
     * is passed to SnsShareManager with every activity result.
     */
    private int pendingSnsType;
    private String proQqGroupNumber = "123456789";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);

        // Defaults to true, so the restore-purchase row is shown unless the starting intent sets
        // this extra to false.
        boolean showRestore = getIntent().getBooleanExtra("extra_restore", true);

        loginContainer = (CornerLayout) findViewById(R.id.act_login_container);

        // The Dome flavor gets DomeLoginView and every other build gets GpLoginView; either one
        // fills the whole rounded container.
        if (DeviceUserRouter.isDomeFlavor()) {
            loginView = new DomeLoginView(this, loginCallback);
        } else {
            loginView = new GpLoginView(this, loginCallback);
        }

        loginContainer.addView(loginView.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        loginContainer.setCorner(DimenUtils.dp(2f));

        loginedLayout = (LoginedUserLayout) findViewById(R.id.act_login_logined);
        proQqGroupLayout = (RelativeLayout) findViewById(R.id.act_pro_qq_group_layout);
        TextView qqGroupView = (TextView) findViewById(R.id.qq_group);

        // 展示登陆后的xx群：只有专业版、国内包展示
        proQqGroupLayout.setVisibility(IapRouter.isProUser() && DeviceUserRouter.isDomeFlavor() ? View.VISIBLE : View.INVISIBLE);
        // For users who do not qualify, the group row above is INVISIBLE rather than GONE, so it
        // still takes its space. Its text comes from the user_pro_qq_group format with
        // proQqGroupNumber filled in.
        qqGroupView.setText(AppContextHolder.getAppContext().getString(R.string.user_pro_qq_group, proQqGroupNumber));

        // Uses GONE on the restore row when the intent asked for no restore.
        loginedLayout.setRestoreVisible(showRestore);
        loginedLayout.setListener(new LoginedUserLayout.LoginActionListener() {
            @Override
            public void onLoginedClose() {
                LoginEventTracker.trackLoggedInClose();
                finish();
            }

            @Override
            public void onLogout() {
                // The order matters. The account is cleared first, so refreshView finds no login
                // and swaps back to the sign-in view; only after that are the registered observers
                // told of the change.
                LoginEventTracker.trackLogoutClick();
                UserCenter.logout();
                refreshView();
                UserServiceImpl.userRegistry.notifyObservers();
            }

            @Override
            public void onRestore() {
                LoginEventTracker.trackRestoreClick();
                IapRouter.restore();
            }
        });

        proQqGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof check guards the cast. If the service is missing or of another
                // type, nothing is copied and no toast appears.
                if (getSystemService(Context.CLIPBOARD_SERVICE) instanceof ClipboardManager) {
                    ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("QQNumber", proQqGroupNumber));
                    ToastUtils.showToast(getApplicationContext(), AppContextHolder.getAppContext().getString(R.string.ve_editor_duplicate_sucess), Toast.LENGTH_SHORT);
                }
            }
        });

        // Picks the visible layout for the current login state and records the matching page
        // event.
        refreshView();

        SnsAppKeys.getInstance().setQqAppId("YOUR_APP_ID");
    }


    /**
     * Called from onCreate and after logout. Every call sends a page-shown event, so a logout
     * reports the sign-in page again.
     */
    private void refreshView() {
        if (UserCenter.hasLogin()) {
            LoginEventTracker.trackLoggedInPageStart();
            loginView.setVisibility(View.GONE);
            loginedLayout.setVisibility(View.VISIBLE);
            loginedLayout.refresh();
        } else {
            LoginEventTracker.trackLoginPageShow();
            loginView.setVisibility(View.VISIBLE);
            loginedLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Turns an SNS SDK authorization into a UserCenter account login. The type code is mapped to a
     * ThirdPartyLogin platform, with 10 and 11 both mapping to QQ. Any other code leaves platform
     * null, and that null goes into the request unchanged.
     */
    private void loginWithSns(final int snsType, final String uid, final String accessToken) {
        final ThirdPartyLogin.Platform platform;
        // SNS type codes of the login SDK
        switch (snsType) {
            case 7:
                platform = ThirdPartyLogin.Platform.WECHAT_FRIEND;
                break;
            case 10:
            case 11:
                platform = ThirdPartyLogin.Platform.QQ;
                break;
            case 1:
                platform = ThirdPartyLogin.Platform.WEIBO;
                break;
            case 28:
                platform = ThirdPartyLogin.Platform.FACEBOOK;
                break;
            case 25:
                platform = ThirdPartyLogin.Platform.GOOGLE;
                break;
            case 31:
                platform = ThirdPartyLogin.Platform.INSTAGRAM;
                break;
            default:
                platform = null;
                break;
        }


        // On success the loading dialog is dismissed, observers are notified and the activity
        // finishes. The success is recorded through trackSnsLoginError with code 200 and message
        // "success", so that event covers both outcomes.
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onSuccess() {
                UserCenter.getUserInfo();
                DialogUtils.dismissLoading();
                UserServiceImpl.userRegistry.notifyObservers();
                LoginEventTracker.trackSnsLoginError(snsType, 200L, "success");
                MonitorReport.UserLoginMonitor.loginSuccess();
                finish();
            }

            @Override
            public void onError(long code, String msg) {
                // On failure the code and message are tracked, reported and shown in a toast, and
                // the dialog stays open for another try.
                LoginEventTracker.trackSnsLoginError(snsType, code, msg);
                MonitorReport.UserLoginMonitor.loginFail(code, msg);
                Log.d("LoginDebug---", "onFailed=" + "," + "errorCode=" + code + "," + "errorMsg=" + msg);
                Toast.makeText(LoginDialogActivity.this, "(" + code + "," + msg + ")", Toast.LENGTH_SHORT).show();
                DialogUtils.dismissLoading();
            }
        };

        // When UserCenter asks for a different zone, the device's country zone is updated and the
        // device refreshed. loginWithSns then runs again with the same type, uid and token, so the
        // retry goes to the new zone.
        ZoneSwitchCallback zoneSwitchCallback = new ZoneSwitchCallback() {
            @Override
            public void onSwitchZone(String zone) {
                Log.d("LoginDebug---", "onSwitchZone=" + "," + "onSwitchZone=" + zone);
                DeviceUserRouter.updateCountryZoneByUser(null, zone);
                DeviceUserRouter.refreshDevice();
                loginWithSns(snsType, uid, accessToken);
            }
        };
        // The result comes back through one of the two callbacks above. The loading dialog shown
        // in onSuccess2 is dismissed by loginCallback on both success and error.
        UserCenter.login(
                new ThirdPartyLogin.LoginRequest(platform, uid, accessToken).build(),
                loginCallback, zoneSwitchCallback);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded together with pendingSnsType, so the SDK can finish a
        // sign-in whose result returned through this activity.
        SnsShareManager.getInstance().handleActivityResult(this, pendingSnsType,
                requestCode, resultCode, data);
    }

    private void startSnsLogin(int snsType) {
        boolean isConnected = NetworkUtils.checkNetwork(true);
        // With no connection the method returns before any tracking or SDK call, so no start event
        // is logged for that tap.
        if (!isConnected) {
            return;
        }

        LoginEventTracker.trackSnsLoginStart(snsType);

        // Must be set before login(), because the SDK may hand its result back through
        // onActivityResult.
        pendingSnsType = snsType;
        SnsShareManager.getInstance().login(this,
                new ShareParams.ShareParamsBuilder()
                        .setPlatformId(pendingSnsType)
                        .setListener(this)
                        .build());
    }


    @Override
    public void onSuccess2(final int platformId, Bundle values) {
        // Posted to the main thread, so the dialog is created there whichever thread delivers this
        // callback.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showLoading(LoginDialogActivity.this, null, true);
            }
        });

        LoginEventTracker.trackSnsLoginEnd(platformId, LoginEventTracker.LoginResult.success);

        // Bundle.getString gives null for a missing key, and such a null is passed on to
        // loginWithSns as is.
        String uid = values.getString("uid"); // uid
        String token = values.getString("accesstoken"); // access token

        Log.d("LoginDebug---", "onAuthComplete=" + platformId + "," + "uid=" + uid);

        loginWithSns(platformId, uid, token);
    }


    @Override
    public void onCancel(int platformId) {
        Log.d("LoginDebug---", "onAuthCancel=" + platformId);
        // A cancel only logs, tracks and dismisses the loading dialog; the activity stays on the
        // sign-in view.
        LoginEventTracker.trackSnsLoginEnd(platformId, LoginEventTracker.LoginResult.cancel);
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissLoading();
            }
        });
    }


    @Override
    public void onError(int platformId, final int errorCode, final String errorMsg) {
        // The end event is tracked at once. The toast is shown through the main-thread scheduler,
        // which then posts the loading-dialog dismissal to the main thread.
        LoginEventTracker.trackSnsLoginEnd(platformId, LoginEventTracker.LoginResult.failed);
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginDialogActivity.this, "(" + errorCode + "," + errorMsg + ")", Toast.LENGTH_SHORT).show();
                Log.d("LoginDebug---", "onAuthFail=" + "," + "errorCode=" + errorCode + "," + "errorMsg=" + errorMsg);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissLoading();
                    }
                });
            }
        });
    }
}
