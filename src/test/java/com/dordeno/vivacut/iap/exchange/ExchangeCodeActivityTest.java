/*
 * Follows the redeem-code path: a row on the settings page opens the exchange page. The test
 * checks the page's toolbar. A tap while signed out only asks for login; after login, a code the
 * server refuses shows the failure toast and leaves the user without pro. The back arrow then
 * closes the page. Purchase setup and login state are shared across the test run, so the teardown
 * logs out.
 */
package com.dordeno.vivacut.iap.exchange;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.api.ThirdPartyLogin;
import com.dordeno.vivacut.app.setting.SettingPageActivity;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.iap.IapTestSupport;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.router.iap.IapRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings' pro code row opens the redeem page, which asks a signed-out user to log in
 * before it redeems anything; a signed-in user's wrong code is refused by the server and leaves the user free.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCodeActivityTest {

    @After
    public void logout() {
        // The user centre lasts as long as the test run, so a login left in place would change
        // what later tests see.
        UserCenter.logout();
    }

    @Test
    public void settingsOpensTheRedeemPageWhichAsksForLoginAndRefusesAWrongCode() throws Exception {
        // The screen size is set before any activity is built, so the layouts checked below use
        // it.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        // This starts the server and routes that the purchase pages use, and it leaves the user
        // signed out.
        IapTestSupport.startPurchases();
        SettingPageActivity settings = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
        settings.findViewById(com.dordeno.vivacut.app.R.id.tv_pro_code).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExchangeCodeActivity.class.getName(), started.getComponent().getClassName());

        ExchangeCodeActivity page = Robolectric.buildActivity(ExchangeCodeActivity.class, started).setup().get();
        // the toolbar names the page, and its back arrow reads on it
        Toolbar bar = page.findViewById(R.id.tool_bar);
        assertEquals(page.getString(R.string.iap_str_exchange_title), bar.getTitle().toString());
        EditorTestScreen.assertReadsWhole(EditorTestScreen.find(bar, TextView.class));
        EditorTestScreen.assertStandsOut(EditorTestScreen.find(bar, ImageButton.class));
        ((EditText) page.findViewById(R.id.exchange_edt)).setText("NOT-A-CODE");
        page.findViewById(R.id.exchange_btn).performClick();
        // The check only names the login page when the user module is present, and it consumes
        // that start in either case.
        IapTestSupport.assertLoginAsked();

        UserCenter.login(new ThirdPartyLogin.LoginRequest(ThirdPartyLogin.Platform.QQ, "qq-1", "tok").build(),
                null, zone -> { });
        // Login finishes asynchronously, so the second tap waits until it has completed.
        PlatformTestSupport.await(UserCenter::hasLogin);
        // the button lets one tap through each half second
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.findViewById(R.id.exchange_btn).performClick();
        String refused = page.getString(R.string.ve_editor_exchange_redeem_failed);
        // The toast arrives after the server's answer, so the test waits for that text instead of
        // reading the toast at once.
        PlatformTestSupport.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // The refused code leaves the user without pro.
        assertFalse(IapRouter.isProUser());
        // the back arrow closes the page
        EditorTestScreen.tap(EditorTestScreen.find(bar, ImageButton.class));
        // Tapping the arrow finishes the page.
        assertTrue(page.isFinishing());
    }
}
