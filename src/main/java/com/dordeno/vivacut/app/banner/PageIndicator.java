/*
 * Shows one dot per banner page and marks the current page by switching dot backgrounds between
 * the selected and empty state sets. The banner reports page counts and changes through
 * BannerPageListener. setPageCount rebuilds the dots, and onPageChanged selects the new dot and
 * clears the old one. The remembered position is applied again whenever the window regains focus.
 */
package com.dordeno.vivacut.app.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.ui.banner.BannerPageListener;

/**
 * 轮播图页面指示点，选中页的点显示为选中状态。
 */
public final class PageIndicator extends LinearLayout implements BannerPageListener {

    /**
     * -1 means no page has been selected yet; onPageSelected ignores it, so regaining focus before
     * any selection changes nothing.
     */
    private int position = -1;

    /**
     * Public wrappers over the protected View state constants, used from the posted Runnable.
     */
    public static final int[] getEmptyStateSet() {
        return LinearLayout.EMPTY_STATE_SET;
    }

    public static final int[] getSelectedStateSet() {
        return LinearLayout.SELECTED_STATE_SET;
    }

    public PageIndicator(Context ctx) {
        super(ctx);
    }

    public PageIndicator(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setPageCount(int count) {
        // New dots start without the selected state; position is kept and applied again on the
        // next selection or focus gain.
        removeAllViews();
        addDots(count);
    }

    private void addDots(int count) {
        int sizePx = DensityUtils.dpToPx(getContext(), 6);
        int marginSize = DensityUtils.dpToPx(getContext(), 5);
        // Adds exactly count dots, each 6dp square with 5dp margins on each side; count 3 gives
        // three dots, and zero or a negative count gives none.
        int index = 1;
        if (1 <= count) {
            while (true) {
                View child = new View(getContext());
                child.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.banner_select_dot));
                LayoutParams params = new LinearLayout.LayoutParams(sizePx, sizePx);
                params.gravity = Gravity.CENTER;
                params.leftMargin = marginSize;
                params.rightMargin = marginSize;
                addView(child, params);
                if (index == count) {
                    break;
                }
                index++;
            }
        }
    }

    @Override
    public void onPageChanged(int selectedPosition, int prePosition) {
        // The new dot is selected before the previous one is cleared; if both indices are equal,
        // the posted select runs after the clear, so the dot ends up selected.
        onPageSelected(selectedPosition);
        if (prePosition >= 0 && prePosition < getChildCount()) {
            View preView = getChildAt(prePosition);
            Drawable background = preView.getBackground();
            if (background != null) {
                background.setState(PageIndicator.getEmptyStateSet());
            }
        }
    }

    @Override
    public void onPageSelected(final int selectedPosition) {
       if (selectedPosition >= 0 && selectedPosition < getChildCount()) {
           position = selectedPosition;
           // Posting defers the state change until the view's message queue runs it, after work
           // already queued; out-of-range indices neither update position nor post anything.
           post(new Runnable() {
               public final void run() {
                   View target = getChildAt(selectedPosition);
                   if (target != null) {
                       Drawable background = target.getBackground();
                       if (background != null) {
                           background.setState(PageIndicator.getSelectedStateSet());
                       }
                   }
               }
           });
       }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            onPageSelected(position);
        }
    }


}
