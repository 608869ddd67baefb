/*
 * Shared, stateless button callback that ignores the press apart from rejecting a null dialog; the
 * share-limit dialog registers it as its positive handler.
 */
package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.jvm.internal.Intrinsics;

final class NoOpDialogListener implements MaterialDialog.SingleButtonCallback {
    public static final NoOpDialogListener NO_OP_LISTENER = new NoOpDialogListener();

    @Override
    public final void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
    }
}
