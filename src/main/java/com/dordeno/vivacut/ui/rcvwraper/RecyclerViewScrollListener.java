package com.dordeno.vivacut.ui.rcvwraper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onNoMoreData when a scroll comes to rest at the end of the list, where it can't go on.
 */
public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                && !recyclerView.canScrollHorizontally(1)) {
            onNoMoreData();
        }
    }

    public void onNoMoreData() {
    }
}
