/*
 * Spaces grid items by 6dp on each side, 12dp below and nothing above, so neighbours sit 12dp
 * apart across the row; at density 2 that is 12px on the sides and 24px at the bottom.
 */
package com.dordeno.vivacut.editor.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.DimenUtils;

public class HomeItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int space = DensityUtils.dpToPixel(12.0F);
        outRect.set(DimenUtils.dpFloatToPixel(6.0F), 0, DimenUtils.dpFloatToPixel(6.0F), space);
    }
}
