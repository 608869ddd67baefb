/*
 * Callbacks the draft adapter makes for header taps, row taps, deletes, renames and long presses;
 * every position passed is a data index with the header excluded.
 */
package com.dordeno.vivacut.editor.draft.adapter;

import android.widget.ImageView;

public interface DraftAdapterListener {

    void onHeaderClick();

    void onItemClick(DraftModel draftModel);

    void onDeleteClick(DraftModel draftModel, int position);

    void onRenameClick(ImageView view, DraftModel draftModel, int position);

    void onItemLongClick(DraftModel draftModel);
}
