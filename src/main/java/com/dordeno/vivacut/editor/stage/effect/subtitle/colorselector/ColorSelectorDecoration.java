/*
 * Sets the horizontal gaps between swatches: the first item gets `space` dp of left inset and each
 * later item gets 2 dp, converted to pixels by DimenUtils.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.colorselector;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;

public class ColorSelectorDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public ColorSelectorDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Adapter position 0 is the first swatch; any other position, including -1 for a view
        // being removed, gets the small gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = DimenUtils.dpToPx(space);
        } else {
            outRect.left = DimenUtils.dpToPx(2f);
        }
    }
}
