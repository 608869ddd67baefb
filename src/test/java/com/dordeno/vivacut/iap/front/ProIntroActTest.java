package com.dordeno.vivacut.iap.front;

import android.app.Activity;
import android.app.Application;

import com.dordeno.vivacut.iap.IapTestSupport;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.router.iap.IapRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 49: Home's entrance 11001 opens the pro intro page for a result; it offers
 * the purchase and answers RESULT_OK when closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProIntroActTest {

    @Test
    public void introPageOpensForResultAndReturnsOnClose() throws Exception {
        IapTestSupport.startPurchases();
        Activity home = Robolectric.setupActivity(Activity.class);
        IapRouter.lauchProIntroducePage(home, 11001, 0, "");
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ProIntroAct.class.getName(), started.intent.getComponent().getClassName());

        ProIntroAct page = Robolectric.buildActivity(ProIntroAct.class, started.intent).setup().get();
        assertTrue(page.findViewById(R.id.btn_tryFree).isShown());
        page.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
