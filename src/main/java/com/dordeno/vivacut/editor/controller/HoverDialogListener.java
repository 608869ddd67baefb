/*
 * MaterialDialog button callback that holds a hover controller and two maps until the click. It
 * then passes all three, plus the dialog and the pressed action, to
 * EditorHoverController.access$7000. The maps are kept by reference, so changes made to them
 * before the button is pressed are visible to that call.
 */
package com.dordeno.vivacut.editor.controller;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Map;

class HoverDialogListener implements MaterialDialog.SingleButtonCallback {
    private final EditorHoverController hoverController;
    private final Map dataMap;
    private final Map extraMap;

    public HoverDialogListener(EditorHoverController hoverController, Map dataMap, Map extraMap) {
        this.hoverController = hoverController;
        this.dataMap = dataMap;
        this.extraMap = extraMap;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        EditorHoverController.access$7000(hoverController, dataMap, extraMap, dialog, which);
    }
}
