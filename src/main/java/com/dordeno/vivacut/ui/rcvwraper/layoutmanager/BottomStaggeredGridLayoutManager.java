package com.dordeno.vivacut.ui.rcvwraper.layoutmanager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A staggered grid that tells listeners when each layout pass is done. Whether the last row is to
 * sit on the footer's baseline is kept for the list (its footer row spans the whole width).
 */
public class BottomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private final List<Object> layoutListeners = new CopyOnWriteArrayList<>();
    private boolean lastItemAlignBaseline;

    public BottomStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setLastItemAlignBaseline(boolean enable) {
        lastItemAlignBaseline = enable;
    }

    public boolean isLastItemAlignBaseline() {
        return lastItemAlignBaseline;
    }

    public void addLayoutListener(LayoutListener listener) {
        layoutListeners.add(listener);
    }

    /** Removes the listener the callback stands for (a callback equals the listener it wraps). */
    public void removeLayoutListener(ScrollCallback callback) {
        layoutListeners.remove(callback);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        for (Object listener : layoutListeners) {
            ((LayoutListener) listener).onLayoutCompleted();
        }
    }
}
