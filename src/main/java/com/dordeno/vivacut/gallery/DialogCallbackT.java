/*
 * MaterialDialog button callback that forwards the dialog and the pressed action to
 * GalleryActivity.onExitCancel; DialogCallbackS does the same for onExitConfirm.
 */
package com.dordeno.vivacut.gallery;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DialogCallbackT implements MaterialDialog.SingleButtonCallback {
    private final GalleryActivity activity;

    public DialogCallbackT(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        activity.onExitCancel(dialog, which);
    }
}
