package com.dordeno.vivacut.editor.draft;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;

/**
 * Sends a rename dialog button press to onRenameConfirmed with the item and position captured
 * when this callback was made. Later list changes do not update them.
 */
class DraftRenameDialogCallback implements MaterialDialog.SingleButtonCallback {

    private final DraftFragment fragment;
    private final DraftModel item;
    private final int position;

    public DraftRenameDialogCallback(DraftFragment fragment, DraftModel item, int position) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        this.fragment.onRenameConfirmed(this.item, this.position, dialog, action);
    }

}
