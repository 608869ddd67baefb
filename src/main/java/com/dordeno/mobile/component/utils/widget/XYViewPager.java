package com.dordeno.mobile.component.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.viewpager.widget.ViewPager;

/** The app's view pager (a plain ViewPager). */
public class XYViewPager extends ViewPager {
    private boolean canScroll = true;

    public XYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Redraws the pages after their adapter's data changed. */
    public void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /** Locks or unlocks swiping between pages; pages can still be set from code. */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
