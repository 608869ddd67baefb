/*
 * Single-button dialog callback that hands both the dialog and the pressed action to the
 * fragment's onCancelDismiss, leaving any decision about the action to that method.
 */
package com.dordeno.vivacut.editor.export;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ExportDialogListener implements MaterialDialog.SingleButtonCallback {

    private final VideoExportFragment fragment;

    public ExportDialogListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        fragment.onCancelDismiss(dialog, which);
    }
}
