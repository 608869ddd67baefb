/*
 * A LinearLayoutManager whose smoothScrollToPosition builds a fresh LinearSmoothScroller slowed to
 * 150 ms per inch. Scrollers started directly with startSmoothScroll keep their own speed.
 */
package com.dordeno.vivacut.gallery.board.adapter;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义平滑滚动速度的 LinearLayoutManager
 */
public class SmoothLayoutManager extends LinearLayoutManager {

    public SmoothLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller mScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel. At 480 dpi this is 0.3125 ms, so a 1000 pixel
                // scroll takes about 312 ms.
                return 150f / displayMetrics.densityDpi;
            }
        };
        mScroller.setTargetPosition(position);
        startSmoothScroll(mScroller);
    }
}
