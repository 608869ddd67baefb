/*
 * Holds a cell's position and item from bind time and forwards a click, with the clicked view, to
 * the adapter's notifyItemClick, which hands position and item to the listener.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

class AdjustItemClickListener implements ViewClickHelper.ClickCallback {

    private final AdjustAdapter adapter;
    private final int position;
    private final AdjustItem item;

    public AdjustItemClickListener(AdjustAdapter adapter, int position, AdjustItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(Object o) {
        adapter.notifyItemClick(position, item, (View) o);
    }
}
