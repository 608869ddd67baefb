package com.dordeno.vivacut.user;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.vivacut.app.setting.SettingPageActivity;

import localserver.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 14 and 45: in the domestic flavor (the manifest's), Settings' restore row opens the login screen for a
 * signed-out user; a tap on QQ hands the sign-in to the QQ app, whose answer signs the user in to the user centre on
 * the local server; Settings' logout row then shows the user, and logout there clears it. Without the QQ app the
 * login fails visibly; without the WeChat app nothing is sent to WeChat and the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalApiServer server;
    private SettingPageActivity settings;

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startRoutedServer();
        UserCenter.logout();
        settings = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
    }

    @After
    public void tearDown() {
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
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        ComponentName main = new ComponentName(qq.packageName, qq.packageName + ".Main");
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
    public void withoutTheQqAppTheLoginFailsVisibly() throws Exception {
        Activity login = open(com.dordeno.vivacut.app.R.id.tv_restore_pro);
        tap(login, "QQ");
        PlatformTestSupport.await(() -> ShadowToast.getLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("QQ is not installed"));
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
