/*
 * Stateless dialog button callback that passes the dialog and the pressed action to
 * DraftFragment.dismissDialogOnCancel; because it stores nothing, the shared INSTANCE can serve
 * any dialog.
 */
package com.dordeno.vivacut.editor.draft;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DraftCancelDialogCallback implements MaterialDialog.SingleButtonCallback {

    public static final DraftCancelDialogCallback INSTANCE = new DraftCancelDialogCallback();

    public DraftCancelDialogCallback() {
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        DraftFragment.dismissDialogOnCancel(dialog, action);
    }

}
