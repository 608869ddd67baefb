/*
 * Draws a row of dot views that marks which banner page is selected, updated through the
 * BannerPageListener callbacks. setPageCount adds one dot per page and clears the trailing margin
 * of the last dot. onPageChanged and onPageSelected record the selected index and restyle the
 * affected dots. A selected dot is 24dp wide and coloured by the parity of its index, while every
 * other dot is 8dp wide in the base colour.
 */
package com.dordeno.vivacut.app.introduce.page.func;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.ui.banner.BannerPageListener;

public class IntroIndicator extends LinearLayout implements BannerPageListener {
    /**
     * -1 means no selection, so dots built by setPageCount all start 8dp wide.
     */
    private int selectedIndex = -1;

    public IntroIndicator(Context context) {
        super(context);
    }

    public IntroIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPageCount(int count) {
        for (int i = 0; i < count; i++) {
            addIndicatorDot(i);
        }
        // Each dot carries an 8dp right margin as spacing. The last dot's margin is cleared so the
        // row ends flush with that dot.
        if (getChildCount() > 0) {
            View last = getChildAt(getChildCount() - 1);
            LayoutParams lastParams = (LayoutParams) last.getLayoutParams();
            lastParams.rightMargin = 0;
            last.setLayoutParams(lastParams);
        }
    }

    @Override
    public void onPageChanged(int selectedIndex, int preIndex) {
        // The field must change before restyling so that updateSelection treats preIndex as
        // unselected and shrinks it back. For example, moving from page 1 to page 2 resets dot 1
        // to 8dp and widens dot 2 to 24dp.
        this.selectedIndex = selectedIndex;
        // A previous index outside the dot range, such as a negative one, is skipped.
        if (preIndex >= 0 && preIndex < getChildCount()) {
            updateSelection(preIndex);
        }
        updateSelection(selectedIndex);
    }

    @Override
    public void onPageSelected(int index) {
        this.selectedIndex = index;
        updateSelection(index);
    }

    private void updateSelection(int index) {
        // Indexes past the last dot are ignored, for example a selection that arrives before
        // setPageCount has added any dots.
        if (index < getChildCount()) {
            View view = getChildAt(index);
            view.setBackgroundColor(dotColor(index));
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The selected dot is drawn wider than the others
            params.width = index == selectedIndex ? DensityUtils.dpToPx(getContext(), 24) : DensityUtils.dpToPx(getContext(), 8);
            view.setLayoutParams(params);
        }
    }

    private void addIndicatorDot(int index) {
        View dot = new View(getContext());
        int height = DensityUtils.dpToPx(getContext(), 8);
        int width = index == selectedIndex ? DensityUtils.dpToPx(getContext(), 24) : height;
        LayoutParams params = new LayoutParams(width, height);
        params.rightMargin = index + 1 == getChildCount() ? 0 : height;
        dot.setLayoutParams(params);
        dot.setBackgroundColor(getResources().getColor(R.color.color_433597));
        addView(dot);
    }

    /**
     * Selected dots change colour with page parity: index 0, 2 or 4 gets color_44D7A4, and index 1
     * or 3 gets color_FE3D95. Unselected dots share color_433597, the same colour addIndicatorDot
     * gives new dots.
     */
    private int dotColor(int index) {
        if (index == selectedIndex) {
            if (index % 2 == 0) {
                return getResources().getColor(R.color.color_44D7A4);
            } else {
                return getResources().getColor(R.color.color_FE3D95);
            }
        } else {
            return getResources().getColor(R.color.color_433597);
        }
    }
}
