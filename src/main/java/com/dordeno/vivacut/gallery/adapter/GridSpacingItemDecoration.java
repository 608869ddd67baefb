/*
 * Insets each grid cell so that the gaps between columns are equal and every cell gives up the
 * same width. The span count is read from the layout manager on every offset query, and RTL swaps
 * the left and right insets.
 */
package com.dordeno.vivacut.gallery.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Overwritten on each getItemOffsets call, so a span count changed on the layout manager takes
     * effect on the next layout.
     */
    private int spanCount;
    private int spacing;
    private boolean reverseLayout;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        spanCount = resolveSpanCount(parent);
        // Example: with spanCount 3, position 7 falls in column 1.
        int column = position % spanCount;
        // This branch also spaces the outer edges. With spacing 30 and 3 columns, columns 0, 1 and
        // 2 get left/right insets of 30/10, 20/20 and 10/30. Each inner gap is then 10+20=30, and
        // each side edge is 30.
        if (reverseLayout) {
            if (RtlUtils.isRtl()) {
                outRect.right = spacing - column * spacing / spanCount;
                outRect.left = (column + 1) * spacing / spanCount;
            } else {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
            }
            // Only the first row gets a top inset, while every row gets a bottom inset, so rows
            // sit spacing apart and the grid is framed at top and bottom.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            if (RtlUtils.isRtl()) {
                outRect.right = column * spacing / spanCount;
                outRect.left = spacing - (column + 1) * spacing / spanCount;
            } else {
                // Column c gets left c*spacing/n and right spacing-(c+1)*spacing/n. With spacing
                // 30 and n 3, this gives 0/20, 10/10 and 20/0. The outer edges stay flush, each
                // inner gap is 30, and every cell loses 20.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
            }
            // Rows after the first are pushed down by spacing, while the first row stays flush
            // with the top.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }

    /**
     * Returns 1 for any other layout manager, such as a linear one. Math.max stops a zero span
     * count, which would make the modulo and divisions above throw ArithmeticException.
     */
    private static int resolveSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return Math.max(1, ((GridLayoutManager) layoutManager).getSpanCount());
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return Math.max(1, ((StaggeredGridLayoutManager) layoutManager).getSpanCount());
        }
        return 1;
    }

}
