package com.dordeno.vivacut.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;

/** Tells the user that a newer version is needed; "Update" opens the app's store page. */
public class PromptDialog {
    private final AlertDialog dialog;

    public PromptDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.app_upgrade_prompt)
                .setPositiveButton(R.string.app_upgrade_now, (d, which) -> EditorServiceFacade.launchMarket(activity, activity.getPackageName()))
                .setNegativeButton(R.string.ve_download_cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
