package com.dordeno.vivacut.editor.upgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dordeno.vivacut.editor.widget.UpgradeDialog;

/**
 * A project or template made by a newer version of the app needs an upgrade: the dialog offers
 * the store page of this app.
 */
public final class UpgradeChecker {

    private UpgradeChecker() {
    }

    /**
     * Shows the upgrade dialog; true when it was shown, so that the caller stops.
     */
    public static boolean checkUpgrade(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        UpgradeDialog dialog = new UpgradeDialog(activity, "", false);
        dialog.setCallback(() -> openStore(activity));
        dialog.show();
        return true;
    }

    /**
     * Asks whether a newer version is out; the answer would arrive as ACTION_UPGRADE at
     * UpgradeBroadcastReceiver. Stand-in: the update server is not part of this build, so no
     * newer version is ever announced.
     */
    public static void checkUpgrade() {
    }

    static void openStore(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no store on this device
        }
    }
}
