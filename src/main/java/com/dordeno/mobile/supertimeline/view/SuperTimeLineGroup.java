/*
 * Stacks the timeline view and its float overlay at the same size and links them through
 * setFloatView. The overlay is added last, so it draws on top and receives touches first.
 */
package com.dordeno.mobile.supertimeline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.supertimeline.R;

public class SuperTimeLineGroup extends ViewGroup {
    private SuperTimeLine superTimeLine;
    private SuperTimeLineFloat floatView;

    public SuperTimeLineGroup(Context context) {
        super(context);
        init();
    }

    public SuperTimeLineGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperTimeLineGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.timeline_back_ground_color));
        superTimeLine = new SuperTimeLine(getContext());
        addView(superTimeLine);

        floatView = new SuperTimeLineFloat(getContext());
        addView(floatView);

        superTimeLine.setFloatView(floatView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both children are measured with the group's own specs, so each is sized as if it alone
        // filled the group.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        superTimeLine.measure(widthMeasureSpec, heightMeasureSpec);
        floatView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child coordinates are relative to this group, hence the width and height come from r - l
        // and b - t rather than the raw edges.
        superTimeLine.layout(0, 0, r - l, b - t);
        floatView.layout(0, 0, r - l, b - t);
    }

    public SuperTimeLine getSuperTimeLine() {
        return superTimeLine;
    }

    public SuperTimeLineFloat getSuperTimeLineFloat() {
        return floatView;
    }
}
