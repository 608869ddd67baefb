/*
 * Drives a first launch against a local API server: home is built, the intent it starts for a
 * result is read, the intro page is built from that intent and closed, and a second home build
 * checks that the page is not requested again.
 */
package com.dordeno.vivacut.iap.front;

import android.app.Activity;
import android.os.Looper;

import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.iap.IapTestSupport;
import com.dordeno.vivacut.iap.R;

import localserver.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's start: on a first launch Home's own resume (entrance 11001) opens the pro
 * intro page for a result; it offers the trial, answers RESULT_OK when closed, and opens only once.
 */
@RunWith(RobolectricTestRunner.class)
public class ProIntroActTest {

    @Test
    public void homeOpensTheIntroPageOnceAndItReturnsOnClose() throws Exception {
        LocalApiServer server = IapTestSupport.startApp();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Runs the main looper's queued work so that whatever home scheduled during setup has run
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ProIntroAct.class.getName(), started.intent.getComponent().getClassName());

        // Built from the very intent home sent, so the page receives whatever extras home put in
        // it.
        ProIntroAct page = Robolectric.buildActivity(ProIntroAct.class, started.intent).setup().get();
        assertTrue(page.findViewById(R.id.btn_tryFree).isShown());
        page.findViewById(R.id.fl_close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        HomePageActivity again = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Null means this second home asked for no activity result at all, which is the once-only
        // rule.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        server.stop();
    }
}
