/*
 * ViewGroup counterpart of the plug view base, holding the same scale, start position, parent
 * width and desired size state. setUnit stores the scale and then calls updateHopeSize.
 * updateHopeSize caches the subclass results of calcHopeWidth and calcHopeHeight for the getters.
 */
package com.dordeno.mobile.supertimeline.plug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dordeno.mobile.supertimeline.view.ViewProvider;

public abstract class BasePlugViewGroup extends ViewGroup {

    protected float unitWidth;
    protected long unitTime;
    protected float hopeWidth;
    private ViewProvider timeline;
    protected float startX;
    protected long startTime; //起始时间
    protected float hopeHeight;
    protected float parentWidth;

    public BasePlugViewGroup(Context context, ViewProvider timeline) {
        super(context);
        this.timeline = timeline;
    }

    /**
     * Constructors that take an AttributeSet leave the timeline null until setTimeline is called.
     */
    public BasePlugViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlugViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUnit(float unitWidth, long unitTime) {
        this.unitWidth = unitWidth;
        this.unitTime = unitTime;
        updateHopeSize();
    }

    public void updateHopeSize() {
        hopeWidth = calcHopeWidth();
        hopeHeight = calcHopeHeight();
    }

    public float getHopeWidth() {
        return hopeWidth;
    }

    public float getHopeHeight() {
        return hopeHeight;
    }

    protected abstract float calcHopeWidth();

    protected abstract float calcHopeHeight();

    /**
     * Only stores the values; neither the desired size nor the drawing is refreshed here.
     */
    public void setStartPosition(float startX, long startTime) {
        this.startX = startX;
        this.startTime = startTime;
    }

    /**
     * Stores the width only; unlike setUnit it does not call updateHopeSize, so the cached size
     * stays as it was.
     */
    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    public ViewProvider getTimeline() {
        return timeline;
    }

    public void setTimeline(ViewProvider timeline) {
        this.timeline = timeline;
    }
}
