/*
 * Each test starts a routed local API server, logs out, grants storage permissions and points the
 * router's static context at this run's application; the after-method logs out again and stops the
 * server. The first test opens settings from Home's gear by draining started intents for the
 * settings screen. It checks the toolbar and every drawn row, picks a new export path and, when
 * the editor service is in the build, checks that a fresh settings screen shows it. The others
 * check the rate and feedback intents, the two-dialog deactivation, and that deactivation with a
 * null callback still logs out.
 */
package com.dordeno.vivacut.app.setting;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.api.ThirdPartyLogin;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.TodoCodeTest;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.EditorTestScreen;

import localserver.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's gear opens settings, where the export path is changed and kept, rate and contact us
 * hand over to the store and the mail app, and deactivation goes through its dialogs and clears the user
 * (logout: LoginDialogActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startRoutedServer();
        // Logging out first gives each test a logged-out start, whatever an earlier test left.
        UserCenter.logout();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the router outlives a test and opens a route without a context from the first test's application
        Field routerContext = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        routerContext.setAccessible(true);
        routerContext.set(null, app);
    }

    @After
    public void tearDown() {
        // Logging out here too keeps a login made by loggedInSettings from reaching the next test.
        UserCenter.logout();
        server.stop();
    }

    private SettingPageActivity loggedInSettings() throws Exception {
        // A third-party login request with a user id and token; the last argument ignores the zone
        // it is given, and await polls until the session holds a login.
        UserCenter.login(new ThirdPartyLogin.LoginRequest(ThirdPartyLogin.Platform.QQ, "qq-1", "tok").build(),
                null, zone -> { });
        PlatformTestSupport.await(UserCenter::hasLogin);
        // The settings screen is built only after the login, so it starts with a logged-in user.
        return Robolectric.buildActivity(SettingPageActivity.class).setup().get();
    }

    @Test
    public void gearOpensSettingsWhereTheExportPathIsChangedAndKept() throws Exception {
        // Fixes the screen at 411 by 891 dp, the size at which the label checks below are
        // measured.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.iv_setting).performClick();
        // the route opens on the main looper, after what Home's own start opened (the pro intro)
        Intent[] started = {null};
        PlatformTestSupport.await(() -> {
            // Drains every started intent; the last one for the settings screen is kept, and the
            // rest, such as the pro intro, are skipped.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                if (SettingPageActivity.class.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        });

        SettingPageActivity settings = Robolectric.buildActivity(SettingPageActivity.class, started[0]).setup().get();
        // the toolbar's title and back arrow read on the page
        View toolbar = settings.findViewById(R.id.tl_setting);
        EditorTestScreen.assertReadsWhole(EditorTestScreen.find(toolbar, TextView.class));
        EditorTestScreen.assertStandsOut(EditorTestScreen.find(toolbar, ImageButton.class));
        // the domestic page shows no row that its code leaves empty and unwired
        EditorTestScreen.drawWindow(settings.getWindow().getDecorView());
        assertRowsReadAndTakeTaps(settings.getWindow().getDecorView());
        File folder = Environment.getExternalStorageDirectory();
        folder.mkdirs();
        settings.findViewById(R.id.ll_export_path).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The label shows the folder with a trailing separator: a folder /x reads as /x/.
        String chosen = folder.getAbsolutePath() + File.separator;
        assertEquals(chosen, ((TextView) settings.findViewById(R.id.tv_export_path)).getText().toString());

        // the editor service keeps the path, once the build holds it
        if (TodoCodeTest.inBuild("com.dordeno.vivacut.editor.IEditorServiceImpl")) {
            // A fresh screen reads the path back from what was kept, not from the first screen's
            // label.
            SettingPageActivity again = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
            assertEquals(chosen, ((TextView) again.findViewById(R.id.tv_export_path)).getText().toString());
        }
    }

    /** Each label that the drawn page shows reads whole, on a row that takes a tap. */
    private static void assertRowsReadAndTakeTaps(View view) {
        // the export path is a value, which wraps
        if (view instanceof TextView && view.getId() != R.id.tv_export_path && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            EditorTestScreen.assertReadsWhole((TextView) view);
            View row = view;
            // Walks up from the label to the first clickable view or the root, so a row counts
            // whether the label or its container takes the tap.
            while (!row.isClickable() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            assertTrue(((TextView) view).getText() + " takes no tap", row.isClickable());
        }
        // Depth first over every child; the instanceof test in the condition makes leaf views loop
        // zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertRowsReadAndTakeTaps(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void rateOpensTheStorePageAndContactUsAMailToTheTeam() {
        SettingPageActivity settings = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
        settings.findViewById(R.id.tv_rate_us).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        // The store link is the market scheme with this app's package name as its id.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        settings.findViewById(R.id.tv_feedback_us).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        // The mail body carries the app's version line, and the address is checked as a mailto
        // uri.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App VerName:"));
    }

    @Test
    public void deactivationAsksTwiceThenEndsTheSession() throws Exception {
        SettingPageActivity settings = loggedInSettings();
        settings.findViewById(R.id.tv_user_deactivate).performClick();
        MaterialDialog first = (MaterialDialog) ShadowDialog.getLatestDialog();
        // On both dialogs the negative button carries the deactivation forward; the first one
        // leads to a second, new dialog.
        first.getActionButton(DialogAction.NEGATIVE).performClick();
        MaterialDialog second = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        second.getActionButton(DialogAction.NEGATIVE).performClick();
        // The logout is awaited, and only then the screen's finishing.
        PlatformTestSupport.await(() -> !UserCenter.hasLogin());
        PlatformTestSupport.await(settings::isFinishing);
    }

    @Test
    public void deactivationWithoutACallbackStillEndsTheLocalSession() throws Exception {
        loggedInSettings();
        // A null callback is accepted, and the local session still ends.
        UserCenter.deactivate(null);
        PlatformTestSupport.await(() -> !UserCenter.hasLogin());
    }
}
