/*
 * Computes per-item offsets for a grid so that columns stay equally wide and are columnSpacing
 * apart. Rows are rowSpacing apart, with no gap after the last row; each item is assumed to fill
 * one span.
 */
package com.dordeno.vivacut.iap.front.autotrigger;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces a grid: rowSpacing below every row but the last, columnSpacing split between neighbouring
 * columns.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int rowSpacing;
    private final int columnSpacing;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        int column = position % spanCount;
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // The last row is the row of the final item. With 7 items and 3 spans, only position 6 is
        // in row 2 and gets no bottom space.
        boolean lastRow = position / spanCount == (count - 1) / spanCount;
        // Example with spanCount 3 and columnSpacing 30: column 0 gets left 0 and right 20, column
        // 1 gets 10 and 10, column 2 gets 20 and 0. Each gap sums to 30, and every item loses 20
        // in total, so widths stay equal.
        outRect.set(column * columnSpacing / spanCount, 0,
                columnSpacing - (column + 1) * columnSpacing / spanCount, lastRow ? 0 : rowSpacing);
    }
}
