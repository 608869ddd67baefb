/*
 * Runs the restore path in the abroad flavor: FlavorTestRunner loads the abroad manifest, and the
 * OtherFlavor category lets JUnit include or exclude this test apart from the default-flavor ones.
 */
package com.dordeno.vivacut.iap.retrieve;

import com.dordeno.vivacut.FlavorTestRunner;
import com.dordeno.vivacut.OtherFlavor;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.setting.SettingPageActivity;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.iap.IapTestSupport;
import com.dordeno.vivacut.router.iap.IapRouter;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Outside the domestic flavour: Settings' restore row restores without a login, finds no
 * membership, says so and offers the retention dialog.
 */
@RunWith(FlavorTestRunner.class)
@Config(manifest = "flavors/abroad/AndroidManifest.xml")
@Category(OtherFlavor.class)
public class RetrieveDialogFlavorTest {

    @Test
    public void restoreWithNothingToRestoreShowsTheRetentionDialog() throws Exception {
        IapTestSupport.startPurchases();
        SettingPageActivity settings = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
        settings.findViewById(R.id.tv_restore_pro).performClick();
        String empty = settings.getString(R.string.iap_vip_restore_empty_vip_info);
        // The restore finishes after the click returns, so the test polls until the newest toast
        // carries the empty-membership text instead of reading it once.
        PlatformTestSupport.await(() -> empty.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(IapRouter.isProUser());
        // The retention dialog must be the most recent dialog and still showing, not merely
        // created.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RetrieveDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
