/*
 * Closes the delete dialog when its negative button is pressed, since autoDismiss(false) keeps it
 * open otherwise; one shared instance serves each dialog.
 */
package com.dordeno.vivacut.editor.home;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DialogDismissListener implements MaterialDialog.SingleButtonCallback {
    public static final DialogDismissListener instance = new DialogDismissListener();

    public DialogDismissListener() {
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        HomeDraftFragment.dismissDialog(dialog, which);
    }
}
