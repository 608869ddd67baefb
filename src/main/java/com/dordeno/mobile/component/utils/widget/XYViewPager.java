package com.dordeno.mobile.component.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.viewpager.widget.ViewPager;

/** The app's view pager (a plain ViewPager). */
public class XYViewPager extends ViewPager {
    public XYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Redraws the pages after their adapter's data changed. */
    public void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
