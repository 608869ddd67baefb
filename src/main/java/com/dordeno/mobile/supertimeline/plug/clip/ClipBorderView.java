/*
 * Draws a half-transparent gray rounded-rectangle outline sized to one clip's time span on the
 * timeline. The width is the clip's endTime minus startTime divided by unitWidth, and the height
 * is a fixed 52dp. onMeasure forces those values whatever the parent's spec is, and a scale change
 * through setUnit triggers a redraw.
 */
package com.dordeno.mobile.supertimeline.plug.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dordeno.mobile.supertimeline.bean.TrimInfo;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

/**
 * 画一个边框
 */
public class ClipBorderView extends BasePlugView {

    private TrimInfo clipBean;
    private float baseHeight = DisplayUtils.dpToPx(getContext(), 52);
    private float cornerRadius = DisplayUtils.dpToPx(getContext(), 1);
    private float strokeWidth = DisplayUtils.dpToPx(getContext(), 1);
    private Paint paint;
    private RectF borderRect;

    public ClipBorderView(Context context, TrimInfo clipBean, ViewProvider timeline) {
        super(context, timeline);
        paint = new Paint();
        borderRect = new RectF();

        this.clipBean = clipBean;
        init();
    }

    private void init() {
        paint.setColor(0xff8B8B8D);
        // setAlpha after setColor replaces the color's opaque alpha with 127, which is half
        // transparency.
        paint.setAlpha((int) (255 * 0.5));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

    }

    @Override
    public void setUnit(float unit, long timePerPoint) {
        super.setUnit(unit, timePerPoint);
        invalidate();
    }

    @Override
    protected float calcHopeWidth() {
        // Converts the clip's duration into pixels; e.g. 3000 over a unitWidth of 10 gives 300.
        return (clipBean.endTime - clipBean.startTime) / unitWidth;
    }

    @Override
    protected float calcHopeHeight() {
        return baseHeight;
    }

    public int getXOffset() {
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((int) hopeWidth, (int) hopeHeight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The rectangle is inset by half the stroke because a stroke is centered on its path;
        // without the inset, half the line would fall outside the view and be clipped.
        borderRect.left = strokeWidth / 2;
        borderRect.top = strokeWidth / 2;
        borderRect.right = getHopeWidth() - strokeWidth / 2;
        borderRect.bottom = getHopeHeight() - strokeWidth / 2;
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, paint);
    }
}
