package com.dordeno.vivacut.editor.draft;

import com.dordeno.vivacut.editor.draft.adapter.DraftModel;

/**
 * When run, starts the fragment's rename action for the item and position captured at
 * construction.
 */
class DraftItemRunnable implements Runnable {

    private final DraftFragment fragment;
    private final DraftModel item;
    private final int position;

    public DraftItemRunnable(DraftFragment fragment, DraftModel item, int position) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    @Override
    public void run() {
        this.fragment.onRenameAction(this.item, this.position);
    }

}
