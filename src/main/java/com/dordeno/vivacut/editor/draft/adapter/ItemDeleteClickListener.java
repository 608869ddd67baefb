/*
 * Click callback for a row's delete button that forwards to ItemViewHolder.onDeleteClick; the
 * holder works out the row's position when the click happens, not here.
 */
package com.dordeno.vivacut.editor.draft.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;

class ItemDeleteClickListener implements ViewClickHelper.ClickCallback {

    private final DraftAdapter.ItemViewHolder itemViewHolder;

    public ItemDeleteClickListener(DraftAdapter.ItemViewHolder itemViewHolder) {
        this.itemViewHolder = itemViewHolder;
    }

    @Override
    public void onClick(Object content) {
        itemViewHolder.onDeleteClick((View) content);
    }

}
