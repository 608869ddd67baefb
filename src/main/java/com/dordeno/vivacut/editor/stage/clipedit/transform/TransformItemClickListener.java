/*
 * Per-bind click callback: it holds the adapter, item and position captured when the row was
 * bound, and forwards a click to the adapter's dispatchItemClick, casting the clicked object to a
 * View.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transform;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.vivacut.editor.stage.common.ToolItem;

class TransformItemClickListener implements ViewClickHelper.ClickCallback {
    private final TransformAdapter adapter;
    private final ToolItem item;
    private final int position;

    public TransformItemClickListener(TransformAdapter adapter, ToolItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(Object view) throws CloneNotSupportedException {
        adapter.dispatchItemClick(item, position, (View) view);
    }
}
