package com.dordeno.vivacut.editor.unlock;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A locked template asks to be unlocked by a rewarded ad; with no ad to show (the ad
 * stand-in never fills) the confirm tells the user that no ad is available.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockDialogHelperTest {

    @Test
    public void unlockWithoutAnAdSaysNoneIsAvailable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QETemplateInfo info = new QETemplateInfo();
        info.templateCode = "0x0600000000000001";
        UnlockDialogHelper helper = new UnlockDialogHelper();
        helper.scheduleAdLoad(activity);
        shadowOf(Looper.getMainLooper()).idle();

        helper.unlockTemplate(new TemplateItem(info), activity, "filter");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.dordeno.vivacut.ui.R.id.confirm).performClick();

        assertEquals(RuntimeEnvironment.getApplication().getString(com.dordeno.vivacut.editor.R.string.iap_ads_request_no),
                ShadowToast.getTextOfLatestToast());
    }
}
