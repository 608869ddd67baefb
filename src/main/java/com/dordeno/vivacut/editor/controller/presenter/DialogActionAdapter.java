/*
 * MaterialDialog button callback that forwards the dialog and the pressed DialogAction to
 * EditorMainController.onDurationLimitConfirm; the controller, not this adapter, decides what each
 * action means.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/** @noinspection ALL*/
class DialogActionAdapter implements MaterialDialog.SingleButtonCallback {
    private final EditorMainController controller;

    public DialogActionAdapter(EditorMainController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        controller.onDurationLimitConfirm(dialog, action);
    }
}
