/*
 * Adds outer spacing at the ends of a clip list. The first item gets it on its leading side and
 * the last on its trailing side, mirrored when the layout is right-to-left, while middle items get
 * none.
 */
package com.dordeno.vivacut.gallery.board.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;

public class ClipItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public ClipItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            return;
        }
        if (RtlUtils.isRtl()) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.right = spacing;
            } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.left = spacing;
            }
        } else {
            // With a single item only this first branch matches, so a lone clip gets spacing on
            // its leading side alone.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = spacing;
            } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = spacing;
            }
        }
    }
}
