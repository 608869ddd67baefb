/*
 * Handles clicks for one row. It keeps the adapter, item and position captured at bind time and
 * passes each click to OverlayAdapter.dispatchClick, which checks the listener and filters fast
 * clicks.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import android.view.View;

class OverlayClickListener implements View.OnClickListener {
    private final OverlayAdapter adapter;
    private final OverlayItem item;
    private final int position;

    public OverlayClickListener(OverlayAdapter adapter, OverlayItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.dispatchClick(item, position, view);
    }
}
