/*
 * Rename popup callback that holds a fragment, a draft item and a position fixed at construction.
 * When clicked it hands them to postShowRenameDialog; later list changes do not update the stored
 * position.
 */
package com.dordeno.vivacut.editor.draft;

import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.editor.widget.DraftRenamePopup;

class DraftItemClickListener implements DraftRenamePopup.ClickCallback {

    private final DraftFragment fragment;
    private final DraftModel item;
    private final int position;

    public DraftItemClickListener(DraftFragment fragment, DraftModel item, int position) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick() {
        this.fragment.postShowRenameDialog(item, position);
    }

}
