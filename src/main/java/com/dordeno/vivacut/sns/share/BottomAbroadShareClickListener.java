package com.dordeno.vivacut.sns.share;

import android.view.View;

/**
 * Forwards the click together with the position fixed when this listener was made.
 */
class BottomAbroadShareClickListener implements View.OnClickListener {

    private final int position;
    private final BottomAbroadShareAdapter adapter;

    public BottomAbroadShareClickListener(BottomAbroadShareAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClick(position, v);
    }
}
