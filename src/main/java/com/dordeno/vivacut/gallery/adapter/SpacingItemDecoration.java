package com.dordeno.vivacut.gallery.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the first row of a list clear of the header above it by topMargin pixels.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int topMargin;

    public SpacingItemDecoration(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topMargin;
        }
    }
}
