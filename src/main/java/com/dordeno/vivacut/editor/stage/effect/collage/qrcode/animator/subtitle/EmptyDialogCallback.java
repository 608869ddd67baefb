/*
 * Shared stateless button callback used where a dialog button must not close or change the dialog;
 * use the single INSTANCE.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.subtitle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Button callback that leaves the dialog open and does nothing.
 */
final class EmptyDialogCallback implements MaterialDialog.SingleButtonCallback {
    public static final EmptyDialogCallback INSTANCE = new EmptyDialogCallback();

    EmptyDialogCallback() {
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
    }
}
