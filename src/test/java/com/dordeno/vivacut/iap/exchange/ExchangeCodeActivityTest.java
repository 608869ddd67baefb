package com.dordeno.vivacut.iap.exchange;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dordeno.vivacut.iap.IapTestSupport;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.router.iap.IapRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 50: Settings opens the redeem page, which asks a logged-out user to log in before it
 * redeems anything.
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
}
