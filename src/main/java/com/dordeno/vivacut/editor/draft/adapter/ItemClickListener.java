/*
 * Click callback for a whole draft row that forwards to ItemViewHolder.onItemClick, casting the
 * content object, which must be the clicked View.
 */
package com.dordeno.vivacut.editor.draft.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;

class ItemClickListener implements ViewClickHelper.ClickCallback {

    private final DraftAdapter.ItemViewHolder itemViewHolder;

    public ItemClickListener(DraftAdapter.ItemViewHolder itemViewHolder) {
        this.itemViewHolder = itemViewHolder;
    }

    @Override
    public void onClick(Object content) {
        itemViewHolder.onItemClick((View) content);
    }

}
