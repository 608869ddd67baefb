/*
 * Overlay that holds one add button near the right edge and reports its clicks to the registered
 * OnAddClickListener. setState picks the button's vertical position, and setSortingValue hides it
 * while nonzero. Both only store a value, so the change shows at the next layout pass.
 */
package com.dordeno.mobile.supertimeline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;

public class SuperTimeLineFloat extends ViewGroup {
    protected ImageView addImageView;
    protected BaseSuperTimeLine.ClipStyle state = BaseSuperTimeLine.ClipStyle.Normal;
    /**
     * Any nonzero value collapses the button to a zero-size rectangle at the origin, which hides
     * it and leaves nothing to tap.
     */
    protected float sortingValue = 0;

    private int addButtonSize;
    private int addButtonMargin;
    private int normalTop;
    private int popTop;

    private OnAddClickListener listener;

    public SuperTimeLineFloat(Context context) {
        super(context);
        init();
    }

    public SuperTimeLineFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperTimeLineFloat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Sizes are converted from dp once, at construction, giving a fixed 36 dp square with an 8 dp
     * gap from the right edge.
     */
    private void init() {
        addButtonSize = (int) DisplayUtils.dpToPx(getContext(), 36);
        addButtonMargin = (int) DisplayUtils.dpToPx(getContext(), 8);
        normalTop = (int) DisplayUtils.dpToPx(getContext(), 81.25f);
        popTop = (int) DisplayUtils.dpToPx(getContext(), 127);

        addImageView = new ImageView(getContext());
        addImageView.setImageResource(R.drawable.super_timeline_add_n);
        addImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setListener is called are dropped.
                if (listener != null) {
                    listener.onAddClick();
                }
            }
        });
        addView(addImageView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (sortingValue != 0) {
            addImageView.layout(0, 0, 0, 0);
        } else {
            switch (state) {
                case Normal:
                case Music:
                    // Right-aligned square; e.g. width 1080, size 108 and margin 24 place it from
                    // x 948 to 1056, with its top at normalTop for both Normal and Music.
                    addImageView.layout(getWidth() - addButtonMargin - addButtonSize, normalTop,
                            getWidth() - addButtonMargin, normalTop + addButtonSize);
                    break;
                // Pop moves the button down to popTop; a style not listed here leaves the button
                // at its previous bounds.
                case Pop:
                    addImageView.layout(getWidth() - addButtonMargin - addButtonSize, popTop,
                            getWidth() - addButtonMargin, popTop + addButtonSize);
                    break;
            }
        }
    }

    public void setState(BaseSuperTimeLine.ClipStyle state) {
        this.state = state;
    }

    public void setSortingValue(float sortingValue) {
        this.sortingValue = sortingValue;
    }

    /**
     * Translation is applied on top of the laid-out position, and relayout does not reset it.
     */
    public void setAddImageViewTranslationY(float translationY) {
        addImageView.setTranslationY(translationY);
    }

    public void setListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddClickListener {
        void onAddClick();
    }
}
