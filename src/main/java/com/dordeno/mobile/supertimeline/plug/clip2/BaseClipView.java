/*
 * Base for timeline clip views sized from a TrackBean. Width is the segment length turned into
 * pixels through unitWidth, and height is the fixed value passed in. Subclasses draw into a strip
 * from topMargin to clipBottom, with cells itemWidth wide.
 */
package com.dordeno.mobile.supertimeline.plug.clip2;

import android.content.Context;
import android.graphics.Paint;

import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

public abstract class BaseClipView extends BasePlugView {
    public static final String TAG = BaseClipView.class.getSimpleName();
    /**
     * Field initializers run after the BasePlugView constructor returns, so getContext() already
     * gives the passed context here.
     */
    protected float itemWidth = DisplayUtils.dpToPx(getContext(), 32);
    protected float topMargin = DisplayUtils.dpToPx(getContext(), 2);
    protected float clipBottom = topMargin + DisplayUtils.dpToPx(getContext(), 32);
    protected Paint paint = new Paint();
    private TrackBean segmentBean;
    private float selectAlpha;
    private float hopeHeight2;

    public BaseClipView(Context context, TrackBean segmentBean, float hopeHeight2, ViewProvider viewProvider) {
        super(context, viewProvider);
        this.segmentBean = segmentBean;
        this.hopeHeight2 = hopeHeight2;
    }

    @Override
    protected float calcHopeWidth() {
        // Length divided by time per pixel; for example, 3000 / 10 gives 300 px.
        return segmentBean.length / unitWidth;
    }

    @Override
    protected float calcHopeHeight() {
        return hopeHeight2;
    }

    public void setSelectAnimF(float selectAnimF) {
        this.selectAlpha = selectAnimF;
        setAlpha(selectAlpha);
    }
}
