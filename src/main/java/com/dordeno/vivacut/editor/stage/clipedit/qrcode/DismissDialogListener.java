/*
 * Shared, stateless button callback that dismisses the dialog it was pressed on. The share-limit
 * dialog needs it because that dialog is built with autoDismiss off.
 */
package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.jvm.internal.Intrinsics;

final class DismissDialogListener implements MaterialDialog.SingleButtonCallback {
    public static final DismissDialogListener DISMISS_LISTENER = new DismissDialogListener();

    @Override
    public final void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        dialog.dismiss();
    }
}
