/*
 * Sets horizontal offsets for tool items in a RecyclerView. Rows of two to five items are centred
 * on the screen by giving the first and last item an equal outer margin, while other counts use a
 * fixed 6dp margin. Items after the first get itemSpacing on their leading side, and sides are
 * swapped under right-to-left layout.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;

public class CommonToolItemDecoration extends RecyclerView.ItemDecoration {
    private float itemSpacing;
    private float itemWidth;
    /**
     * Horizontal space subtracted from the screen width before the centring margin is worked out.
     */
    private float totalPadding;

    public CommonToolItemDecoration(float totalPadding, float itemWidth, float itemSpacing) {
        this.totalPadding = totalPadding;
        this.itemWidth = itemWidth;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int desTowardMargin; //推荐item边距
        // E.g. screen 1080px, totalPadding 40, itemWidth 160, itemSpacing 20 and 4 items: 1080 -
        // 40 - 640 - 60 = 340, halved to a margin of 170; the int cast comes before the division,
        // so the halving is integer division.
        if (parent.getAdapter() != null &&
                parent.getAdapter().getItemCount() > 1 &&
                parent.getAdapter().getItemCount() < 6) {
            //如果item 个数大于1 小于6，那么 调整两边间距
            desTowardMargin = (int) (DimenUtils.getScreenWidth() - totalPadding -
                    itemWidth * parent.getAdapter().getItemCount() - itemSpacing * (parent.getAdapter().getItemCount() - 1)) / 2;
        } else {
            desTowardMargin = (int) DimenUtils.dpToPixel(6.0f);
        }

        // Position 0 is tested before the last position, so a single item only gets the leading
        // margin.
        if (parent.getChildAdapterPosition(view) == 0) {
            //第一个item 起始边距等于 desTowardMargin
            if (com.dordeno.mobile.component.utils.widget.rtl.RtlHelper.isRtl()) {
                // Under right-to-left layout the leading side is the right one.
                outRect.right = desTowardMargin;
            } else {
                outRect.left = desTowardMargin;
            }
        } else if (parent.getAdapter() != null
                && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            //最后一个item 右边距等于 desTowardMargin
            // Only the last item gets the trailing margin; every item after the first gets
            // itemSpacing on its leading side.
            if (com.dordeno.mobile.component.utils.widget.rtl.RtlHelper.isRtl()) {
                outRect.right = (int) itemSpacing;
                outRect.left = desTowardMargin;
            } else {
                outRect.left = (int) itemSpacing;
                outRect.right = desTowardMargin;
            }
        } else {
            //其他item 只设置 item 间的间距
            if (com.dordeno.mobile.component.utils.widget.rtl.RtlHelper.isRtl()) {
                outRect.right = (int) itemSpacing;
            } else {
                outRect.left = (int) itemSpacing;
            }
        }
    }
}
