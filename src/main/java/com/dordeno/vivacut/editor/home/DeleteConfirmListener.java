/*
 * Forwards the delete dialog's positive button, with the draft the dialog was built for, to
 * HomeDraftFragment.onDeleteConfirmed, which closes the dialog itself because it is built with
 * autoDismiss(false).
 */
package com.dordeno.vivacut.editor.home;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;

class DeleteConfirmListener implements MaterialDialog.SingleButtonCallback {
    private final HomeDraftFragment fragment;
    private final DraftModel draftModel;

    public DeleteConfirmListener(HomeDraftFragment fragment, DraftModel draftModel) {
        this.fragment = fragment;
        this.draftModel = draftModel;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        fragment.onDeleteConfirmed(draftModel, dialog, which);
    }
}
