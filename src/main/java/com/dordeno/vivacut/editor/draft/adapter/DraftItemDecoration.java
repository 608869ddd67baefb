/*
 * Draws a thin divider below visible list rows. Each divider is inset on the left by 16 dp plus
 * the list's left padding and reaches the right padding edge.
 */
package com.dordeno.vivacut.editor.draft.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;

public class DraftItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerPadding = (int) DimenUtils.dpToPixel(16f);
    private Drawable mDivider;

    public DraftItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.editor_shape_draft_item_decoration);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        drawVertical(c, parent);
    }

    /**
     * Works only on visible children, so indexes follow screen order, not adapter positions. With
     * five visible children, dividers go below children 1, 2 and 3.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + dividerPadding;
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // no divider under the first and the last child
            if (i == 0 || i == childCount - 1) {
                continue;
            }
            final View child = parent.getChildAt(i);
            if (child == null) {
                // A missing child ends the whole pass, so no later row gets a divider either.
                return;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            // The divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
