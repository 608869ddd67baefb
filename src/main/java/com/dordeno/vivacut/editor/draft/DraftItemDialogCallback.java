package com.dordeno.vivacut.editor.draft;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;

/**
 * Sends a dialog button press to onDeleteConfirmed with the item and position captured when this
 * callback was made. Later list changes do not update them.
 */
class DraftItemDialogCallback implements MaterialDialog.SingleButtonCallback {

    private final DraftFragment fragment;
    private final DraftModel item;
    private final int position;

    public DraftItemDialogCallback(DraftFragment fragment, DraftModel item, int position) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        this.fragment.onDeleteConfirmed(this.item, this.position, dialog, action);
    }

}
