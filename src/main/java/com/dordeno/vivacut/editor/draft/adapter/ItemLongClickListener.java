/*
 * Long-press listener that forwards to the holder's onItemLongClick and returns its result, which
 * is always true, so the press counts as handled.
 */
package com.dordeno.vivacut.editor.draft.adapter;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {

    private final DraftAdapter.ItemViewHolder itemViewHolder;

    public ItemLongClickListener(DraftAdapter.ItemViewHolder itemViewHolder) {
        this.itemViewHolder = itemViewHolder;
    }

    @Override
    public boolean onLongClick(View content) {
        return itemViewHolder.onItemLongClick(content);
    }

}
