/*
 * Shared stateless MaterialDialog button callback: every click goes to the static
 * EditorMainController.dismissDialog, so the one INSTANCE can serve any dialog without holding a
 * controller.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/** @noinspection ALL*/
class DialogActionStaticAdapter implements MaterialDialog.SingleButtonCallback {
    public static final DialogActionStaticAdapter INSTANCE = new DialogActionStaticAdapter();

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        EditorMainController.dismissDialog(dialog, action);
    }
}
