/*
 * Base view for timeline plug-ins that keeps the time-to-pixel scale (unitWidth, unitTime), a
 * start position, the parent width and a desired size. setUnit and setParentWidth store their
 * input and then call updateHopeSize. updateHopeSize asks the subclass for calcHopeWidth and
 * calcHopeHeight and caches the results, which the getters read back.
 */
package com.dordeno.mobile.supertimeline.plug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.mobile.supertimeline.view.ViewProvider;

public abstract class BasePlugView extends View {

    protected float unitWidth;
    protected long unitTime;
    protected float hopeWidth;
    private ViewProvider timeline;
    protected float startX;
    protected long startTime; //起始时间
    protected float hopeHeight;
    protected float parentWidth;

    public BasePlugView(Context context, ViewProvider timeline) {
        super(context);
        this.timeline = timeline;
    }

    /**
     * Constructors that take an AttributeSet leave the timeline null until setTimeline is called.
     */
    public BasePlugView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlugView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
        updateHopeSize();
    }

    public ViewProvider getTimeline() {
        return timeline;
    }

    public void setTimeline(ViewProvider timeline) {
        this.timeline = timeline;
    }
}
