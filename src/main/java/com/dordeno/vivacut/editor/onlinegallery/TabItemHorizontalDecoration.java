/*
 * Adds horizontal insets to a row of tabs: half the spacing on each inner side, so neighbours end
 * up one full spacing apart, and edgePadding on the outer sides of the first and last items.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TabItemHorizontalDecoration extends RecyclerView.ItemDecoration {
    int spacing;
    int edgePadding;

    public TabItemHorizontalDecoration(int spacing, int edgePadding) {
        this.spacing = spacing;
        this.edgePadding = edgePadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent == null) return;
        RecyclerView.Adapter adapter = parent.getAdapter();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (adapter == null || manager == null) return;
        int index = manager.getPosition(view);
        int count = adapter.getItemCount();
        // Example: spacing 20 and edgePadding 16 give the first item (16, 0, 10, 0), each middle
        // item 10 on both sides and the last item (10, 0, 16, 0). With an odd spacing, integer
        // division drops a pixel. A single item takes the first branch, so its right side gets
        // half the spacing.
        if (index == 0) {
            outRect.set(edgePadding, 0, spacing / 2, 0);
        } else if (index == count - 1) {
            outRect.set(spacing / 2, 0, edgePadding, 0);
        } else {
            outRect.set(spacing / 2, 0, spacing / 2, 0);
        }
    }
}
