package com.dordeno.vivacut.sns.share;

import android.view.View;

/**
 * Forwards the click together with the share type fixed when this listener was made.
 */
class BottomAbroadShareClickListener implements View.OnClickListener {

    private final int shareType;
    private final BottomAbroadShareAdapter adapter;

    public BottomAbroadShareClickListener(BottomAbroadShareAdapter adapter, int shareType) {
        this.adapter = adapter;
        this.shareType = shareType;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClick(shareType, v);
    }
}
