/*
 * MaterialDialog button callback with no fields, shared through the single INSTANCE. On click it
 * hands the dialog and the pressed action to EditorHoverController.access$8000, without involving
 * any controller instance.
 */
package com.dordeno.vivacut.editor.controller;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class HoverDialogDismissListener implements MaterialDialog.SingleButtonCallback {
    public static final HoverDialogDismissListener INSTANCE = new HoverDialogDismissListener();

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        EditorHoverController.access$8000(dialog, which);
    }
}
