/*
 * Stateless dialog button callback that passes the dialog and the pressed action to
 * DraftFragment.dismissDialog; because it stores nothing, the shared INSTANCE can serve any
 * dialog.
 */
package com.dordeno.vivacut.editor.draft;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DraftDismissDialogCallback implements MaterialDialog.SingleButtonCallback {

    public static final DraftDismissDialogCallback INSTANCE = new DraftDismissDialogCallback();

    public DraftDismissDialogCallback() {
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        DraftFragment.dismissDialog(dialog, action);
    }

}
