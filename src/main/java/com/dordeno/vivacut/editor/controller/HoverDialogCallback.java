package com.dordeno.vivacut.editor.controller;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Dialog callback handler.
 *
 * <pre>
 * This class delegates dialog button callbacks to the hover controller.
 * </pre>
 */
class HoverDialogCallback implements MaterialDialog.SingleButtonCallback {

    /**
     * Parent hover controller reference.
     */
    private final EditorHoverController hoverController;

    /**
     * Init with hover controller.
     *
     * @param hoverController parent controller
     */
    public HoverDialogCallback(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    /**
     * Handle dialog callback events.
     *
     * @param dialog dialog instance
     * @param which  action type
     */
    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // Both the dialog and the pressed action are passed on, so the controller decides what
        // each button does. This callback adds no handling of its own.
        hoverController.dismissDialog(dialog, which);
    }
}
