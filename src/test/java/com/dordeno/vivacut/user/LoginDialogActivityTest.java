package com.dordeno.vivacut.user;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.api.UserCenterApi;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;
import com.dordeno.vivacut.app.setting.SettingPageActivity;
import com.melrovex.android.wxapi.WXEntryActivityTest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import localserver.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In the domestic flavor (the manifest's), Settings' restore row opens the login screen for a
 * signed-out user; a tap on QQ hands the sign-in to the QQ app, whose answer signs the user in to the user centre on
 * the local server; Settings' logout row then shows the user, and logout there clears it. Without the QQ app the
 * login fails visibly; without the WeChat app nothing is sent to WeChat and the screen stays. WeChat and Weibo
 * sign-in hand off to their apps too, then the app's own code asks the providers' API (the local server, through the
 * setting vivacut.sns.host) for the token and the profile, and Settings shows the user; a Weibo answer whose token has
 * already expired fails visibly.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalApiServer server;
    private ActivityController<SettingPageActivity> settingsScreen;
    private SettingPageActivity settings;

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startRoutedServer();
        UserCenter.logout();
        settingsScreen = Robolectric.buildActivity(SettingPageActivity.class).setup();
        settings = settingsScreen.get();
    }

    @After
    public void tearDown() {
        // closed as the user leaves it: a screen left open stays a login observer and reports its pending
        // restore (a toast) in the next test
        settingsScreen.pause().stop().destroy();
        UserCenter.logout();
        server.stop();
    }

    private LoginDialogActivity open(int settingsRow) {
        settings.findViewById(settingsRow).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LoginDialogActivity.class, started).setup().get();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tap(Activity login, String button) {
        find(login.getWindow().getDecorView(), button).performClick();
    }

    private void installQq() {
        install("com.tencent.mobileqq", null);
    }

    private void install(String packageName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = signature == null ? null : new Signature[]{signature};
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void qqSignsInFromSettingsShowsTheUserAndLogoutClearsIt() throws Exception {
        installQq();
        View logoutRow = settings.findViewById(com.dordeno.vivacut.app.R.id.tv_logout);
        assertFalse(logoutRow.isShown());
        LoginDialogActivity login = open(com.dordeno.vivacut.app.R.id.tv_restore_pro);
        tap(login, "QQ");
        ShadowActivity.IntentForResult toQq = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());

        Intent answer = new Intent().putExtra("key_response", "{\"access_token\":\"tok\",\"expires_in\":\"7200\","
                + "\"openid\":\"qq-user-1\",\"nickname\":\"Mei\",\"gender\":\"f\",\"figureurl_qq_2\":\"\","
                + "\"province\":\"\",\"city\":\"\"}");
        shadowOf(login).receiveResult(toQq.intent, Activity.RESULT_OK, answer);
        PlatformTestSupport.await(login::isFinishing);
        assertTrue(UserCenter.hasLogin() && logoutRow.isShown());

        // the logout row opens the screen on the signed-in user: the server's name for the account, and QQ
        LoginDialogActivity account = open(com.dordeno.vivacut.app.R.id.tv_logout);
        assertTrue(account.findViewById(R.id.act_login_logined).isShown());
        assertEquals("user1", ((TextView) account.findViewById(R.id.act_logined_nickname)).getText().toString());
        assertEquals("Logged in with QQ",
                ((TextView) account.findViewById(R.id.act_logined_sns_has_logined)).getText().toString());

        account.findViewById(R.id.act_logined_logout).performClick();
        assertFalse(UserCenter.hasLogin() || account.findViewById(R.id.act_login_logined).isShown());
        assertTrue(find(account.getWindow().getDecorView(), "QQ").isShown());
        assertFalse(logoutRow.isShown());
    }

    @Test
    public void aLoginEndedOnTheServerSignsOutOnRefreshAndSettingsShowsIt() throws Exception {
        installQq();
        // signed in from a screen that asks no restore, so Settings shows the login state only through its observer
        new UserServiceImpl().startLogin(false);
        LoginDialogActivity login = Robolectric.buildActivity(LoginDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        tap(login, "QQ");
        Intent toQq = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(toQq, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"access_token\":\"tok\",\"expires_in\":\"7200\",\"openid\":\"qq-user-2\",\"nickname\":\"Li\",\"gender\":\"m\","
                + "\"figureurl_qq_2\":\"\",\"province\":\"\",\"city\":\"\"}"));
        PlatformTestSupport.await(login::isFinishing);
        View logoutRow = settings.findViewById(com.dordeno.vivacut.app.R.id.tv_logout);
        assertTrue(UserCenter.hasLogin() && logoutRow.isShown());

        // the session ends on the server (from another device); the next refresh hears the token is invalid
        UserInfo user = UserCenter.getUserInfo();
        UserCenterApi.revokeSession(user.uid, user.token, "", 0).blockingFirst();
        new UserServiceImpl().refreshInfo();
        PlatformTestSupport.await(() -> !logoutRow.isShown());
        assertFalse(UserCenter.hasLogin());
    }

    /** The account screen that Settings' logout row opens for the signed-in user says with which platform. */
    private void assertSignedInWith(String platform) {
        assertTrue(UserCenter.hasLogin() && settings.findViewById(com.dordeno.vivacut.app.R.id.tv_logout).isShown());
        LoginDialogActivity account = open(com.dordeno.vivacut.app.R.id.tv_logout);
        assertEquals("Logged in with " + platform,
                ((TextView) account.findViewById(R.id.act_logined_sns_has_logined)).getText().toString());
    }

    @Test
    public void wechatSignsInThroughItsApiOnTheLocalServer() throws Exception {
        // the WeChat app, signed as the SDK checks
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        install("com.tencent.mm", new Signature((String) signature.get(null)));
        LoginDialogActivity login = open(com.dordeno.vivacut.app.R.id.tv_restore_pro);
        tap(login, "WeChat");
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // WeChat answers the app with a code, as it does, through the app's WeChat entry screen
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        WXEntryActivityTest.answer(resp);
        PlatformTestSupport.await(login::isFinishing);
        assertSignedInWith("WeChat");
    }

    @Test
    public void weiboSignsInThroughItsApiOnTheLocalServer() throws Exception {
        install("com.sina.weibo", null);
        LoginDialogActivity login = open(com.dordeno.vivacut.app.R.id.tv_restore_pro);
        tap(login, "Weibo");
        ShadowActivity.IntentForResult toWeibo = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", toWeibo.intent.getPackage());

        Intent answer = new Intent().putExtra("uid", "wb-user-1").putExtra("access_token", "wb-tok").putExtra("expires_in", "3600");
        shadowOf(login).receiveResult(toWeibo.intent, Activity.RESULT_OK, answer);
        PlatformTestSupport.await(login::isFinishing);
        assertSignedInWith("Weibo");
    }

    @Test
    public void weiboAnsweringAnExpiredTokenFailsVisibly() throws Exception {
        install("com.sina.weibo", null);
        LoginDialogActivity login = open(com.dordeno.vivacut.app.R.id.tv_restore_pro);
        tap(login, "Weibo");
        ShadowActivity.IntentForResult toWeibo = shadowOf(login).getNextStartedActivityForResult();
        Intent answer = new Intent().putExtra("uid", "wb-user-1").putExtra("access_token", "wb-tok").putExtra("expires_in", "0");
        shadowOf(login).receiveResult(toWeibo.intent, Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("(-1,sina token session is invalid)"));
        assertFalse(login.isFinishing() || UserCenter.hasLogin());
    }

    @Test
    public void withoutTheQqAppTheLoginFailsVisibly() throws Exception {
        Activity login = open(com.dordeno.vivacut.app.R.id.tv_restore_pro);
        tap(login, "QQ");
        // among the toasts shown: another may come after it, from background work of the app that ends meanwhile
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        PlatformTestSupport.await(() -> shadowOf(app).getShownToasts().stream().anyMatch(toast -> {
            try {
                return String.valueOf(text.get(shadowOf(toast))).contains("QQ is not installed");
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
        assertFalse(login.isFinishing() || UserCenter.hasLogin());
    }

    @Test
    public void withoutTheWechatAppNothingIsSent() throws Exception {
        Activity login = open(com.dordeno.vivacut.app.R.id.tv_restore_pro);
        tap(login, "WeChat");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing() || UserCenter.hasLogin());
    }
}
