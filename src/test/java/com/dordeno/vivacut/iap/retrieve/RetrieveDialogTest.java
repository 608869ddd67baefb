package com.dordeno.vivacut.iap.retrieve;

import android.app.Activity;
import android.app.Application;

import com.dordeno.vivacut.iap.IapTestSupport;
import com.dordeno.vivacut.router.iap.IapRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;

/**
 * Job 51: restoring finds no membership; the retention dialog is offered only outside the
 * domestic flavor, which this build is (manifest FLAVOR_VERSION), so none shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrieveDialogTest {

    @Test
    public void restoreFindsNothingAndDomesticBuildShowsNoRetention() throws Exception {
        IapTestSupport.startPurchases();
        Activity page = Robolectric.setupActivity(Activity.class);
        IapRouter.restore();
        ShadowLooper.idleMainLooper();
        assertFalse(IapRouter.isProUser());
        IapRouter.showRetrieveDialog(page, RetrieveDialog.RESTORE);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RetrieveDialog);
    }
}
