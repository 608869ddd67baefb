/*
 * Shared stateless button callback that closes the dialog whose button was pressed; use INSTANCE
 * rather than making new ones.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.subtitle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DismissDialogCallback implements MaterialDialog.SingleButtonCallback {
    public static final DismissDialogCallback INSTANCE = new DismissDialogCallback();

    DismissDialogCallback() {
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }
}
