/*
 * Click callback installed on each tool row by ToolItemAdapter.onBind; it keeps that bind's
 * adapter, item, icon and title and hands every click to ToolItemAdapter.applyToolState, casting
 * the clicked object to View.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.vivacut.editor.stage.common.ToolItem;

class ToolItemClickListener  implements ViewClickHelper.ClickCallback {
    private final ToolItemAdapter adapter;
    private final ToolItem toolItem;
    private final ImageView iconView;
    private final TextView titleView;

    public ToolItemClickListener(ToolItemAdapter adapter, ToolItem toolItem, ImageView icon, TextView title) {
        this.adapter = adapter;
        this.toolItem = toolItem;
        this.iconView = icon;
        this.titleView = title;
    }

    @Override
    public void onClick(Object view) {
        ToolItemAdapter.applyToolState(adapter, toolItem, iconView, titleView, (View) view);
    }
}
