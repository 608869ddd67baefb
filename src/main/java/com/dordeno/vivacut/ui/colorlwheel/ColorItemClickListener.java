/*
 * Ties one row's holder and item together so that a click on its view goes back to
 * ColorsAdapter.handleItemClick, which looks up the holder's position at click time.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

class ColorItemClickListener implements ViewClickHelper.ClickCallback {

    private final ColorsAdapter adapter;
    private final ColorsAdapter.ViewHolder holder;
    private final ColorItem item;

    public ColorItemClickListener(ColorsAdapter adapter, ColorsAdapter.ViewHolder holder,
                                  ColorItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(Object view) {
        adapter.handleItemClick(holder, item, (View) view);
    }
}
