package com.dordeno.vivacut.iap.exchange;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.api.ThirdPartyLogin;

import com.dordeno.vivacut.iap.IapTestSupport;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.user.UserRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 50: Settings opens the redeem page, which asks a logged-out user to log in before it
 * redeems anything; a logged-in user's wrong code is refused by the server and leaves the user free.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExchangeCodeActivityTest {

    @Test
    public void redeemAsksForLogin() throws Exception {
        IapTestSupport.startPurchases();
        Activity settings = Robolectric.setupActivity(Activity.class);
        IapRouter.launchExchangePage(settings);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ExchangeCodeActivity.class.getName(), started.getComponent().getClassName());

        ExchangeCodeActivity page = Robolectric.buildActivity(ExchangeCodeActivity.class, started).setup().get();
        page.findViewById(R.id.exchange_btn).performClick();
        IapTestSupport.assertLoginAsked();
    }

    @After
    public void logout() {
        UserCenter.logout();
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        IapTestSupport.startPurchases();
        UserRouter.initUserCenter();
        UserCenter.login(new ThirdPartyLogin.LoginRequest(ThirdPartyLogin.Platform.GOOGLE, "g-1", "tok").build(),
                null, zone -> { });
        PlatformTestSupport.await(UserCenter::hasLogin);

        ExchangeCodeActivity page = Robolectric.buildActivity(ExchangeCodeActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.exchange_edt)).setText("NOT-A-CODE");
        page.findViewById(R.id.exchange_btn).performClick();
        String refused = page.getString(R.string.ve_editor_exchange_redeem_failed);
        PlatformTestSupport.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(IapRouter.isProUser());
    }
}
