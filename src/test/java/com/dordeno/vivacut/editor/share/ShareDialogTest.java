/*
 * Checks the share-to-friends flow under Robolectric: Settings' recommend entry opens ShareDialog,
 * and tapping its first platform sends the app link to that platform's app and closes the dialog.
 * installWhatsApp registers a fake installed app with a send activity beforehand, so the send
 * intent has somewhere to go. The started intent is then read from the shadow activity.
 */
package com.dordeno.vivacut.editor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.dordeno.vivacut.app.setting.SettingPageActivity;
import com.dordeno.vivacut.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Share to friends: Settings' recommend entry opens the share dialog with the
 * country's two platforms; a tap hands the app's link to the chosen platform's app and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void recommendSharesTheLinkThroughTheChosenPlatform() throws Exception {
        ActivityController<SettingPageActivity> settings = Robolectric.buildActivity(SettingPageActivity.class).setup();
        SettingPageActivity activity = settings.get();
        // The fake app is installed before the click, so the dialog is built while the package
        // manager already lists it.
        installWhatsApp(activity);

        activity.findViewById(com.dordeno.vivacut.app.R.id.tv_recommend).performClick();
        // The latest dialog shown is cast to ShareDialog, and its subtitle shows it is the
        // share-to-friends version.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ve_share_to_friends),
                ((TextView) dialog.findViewById(R.id.share_subtitle)).getText().toString());
        // share_type1 is the first platform button; tapping it both sends and closes the dialog.
        dialog.findViewById(R.id.share_type1).performClick();

        assertFalse(dialog.isShowing());
        // The tap's send intent is read from the activity's shadow; it must be ACTION_SEND,
        // limited to the com.whatsapp package, carrying the link as EXTRA_TEXT.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("https://app-link.example/share_apk2", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Destroys the settings activity built at the start of this test.
        settings.pause().stop().destroy();
    }

    /** WhatsApp (32), the first platform outside CN, KR, JP and TW, installed and taking a send. */
    public static void installWhatsApp(Activity activity) throws Exception {
        // Registering a PackageInfo makes the shadow package manager report com.whatsapp as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName app = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("*/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
