/*
 * Extends ViewPager only to override onMeasure, and that override defers straight to ViewPager's
 * own measuring, so its sizing is the same as a plain ViewPager.
 */
package com.dordeno.vivacut.app.introduce.page;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class AutoHeightViewPager extends ViewPager {

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
