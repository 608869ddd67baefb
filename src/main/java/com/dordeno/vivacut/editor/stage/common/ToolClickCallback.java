/*
 * Holds the adapter, position and ToolItem captured when a row was bound, and hands them with the
 * clicked view to CommonToolAdapter.onItemClicked when ViewClickHelper reports a click.
 */
package com.dordeno.vivacut.editor.stage.common;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;

/**
 * 把条目的点击转发给 Adapter，并带上对应的 position 和 ToolItem
 */
class ToolClickCallback implements ViewClickHelper.ClickCallback {
    private final CommonToolAdapter adapter;
    private final int position;
    private final ToolItem toolItem;

    public ToolClickCallback(CommonToolAdapter adapter, int position, ToolItem toolItem) {
        this.adapter = adapter;
        this.position = position;
        this.toolItem = toolItem;
    }

    @Override
    public void onClick(Object v) {
        // The cast expects a View, which holds because the adapter registers the callback only on
        // holder.itemView.
        adapter.onItemClicked(position, toolItem, (View) v);

    }
}
