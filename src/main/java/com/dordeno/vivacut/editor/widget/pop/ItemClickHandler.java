/*
 * Click callback that holds one popup row's adapter, item and position, all fixed when the row is
 * bound, and passes each click back to the adapter's onItemClick with the clicked view.
 */
package com.dordeno.vivacut.editor.widget.pop;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;

class ItemClickHandler implements ViewClickHelper.ClickCallback {
    private final SimpleItemAdapter adapter;
    private final PopupItem item;
    private final int position;

    public ItemClickHandler(SimpleItemAdapter adapter, PopupItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(Object view) {
        adapter.onItemClick(item, position, (View) view);
    }
}
