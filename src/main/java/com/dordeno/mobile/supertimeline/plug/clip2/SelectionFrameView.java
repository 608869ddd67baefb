/*
 * Draws the coloured block for one segment (a SegmentBean), with a white outline when it has
 * focus. onSizeChanged computes the fill rectangle and a stroke rectangle inset by half the stroke
 * width. onDraw paints the fill at alpha 0xcc when unfocused and 0xff when focused, adding the
 * stroke only when focused. The width follows the segment length through unitWidth, and the height
 * is fixed by the constructor.
 */
package com.dordeno.mobile.supertimeline.plug.clip2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dordeno.mobile.supertimeline.bean.SegmentBean;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

public class SelectionFrameView extends BasePlugView {

    //<editor-fold desc="绘制相关">
    private Paint fillPaint;
    private Paint strokePaint;

    /**
     * 上下方预留给绘制选框・白色边框的宽度
     */
    protected float strokeWidth = DisplayUtils.dpToPx(getContext(), 2);

    protected float verticalPadding = DisplayUtils.dpToPx(getContext(), 2);

    private boolean visible;

    /**
     * 是否获取到焦点
     */
    private boolean focused;
    /**
     * Both rectangles are empty until the first onSizeChanged sets them.
     */
    private RectF fillRect;
    private RectF strokeRect;

    private int color;
    //</editor-fold>

    //<editor-fold desc="数据变量">
    private SegmentBean rangeBean;

    private float viewHeight;
    //</editor-fold>

    public SelectionFrameView(Context context, SegmentBean segmentBean, int color, int viewHeight, ViewProvider viewProvider, boolean visible) {
        super(context, viewProvider);
        this.rangeBean = segmentBean;
        this.color = color;
        this.viewHeight = viewHeight;
        this.visible = visible;
        // Builds the paints after the fields are assigned, because the fill paint needs the colour
        // passed in.
        init();
    }

    private void init() {
        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillRect = new RectF();
        strokeRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!visible) {
            return;
        }

        // Draw background.
        fillPaint.setAlpha(focused ? 0xff : 0xcc);

        // Draw fill outline.
        canvas.drawRect(fillRect, fillPaint);

        if (focused) {
            canvas.drawRect(strokeRect, strokePaint);
        }
    }

    /**
     * @param w    Current width of this view.
     * @param h    Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Leaves verticalPadding blank above and below. Example: with h 100 and padding 6 px, the
        // fill spans y 6 to 94.
        fillRect.set(0, verticalPadding, w, h - verticalPadding);

        // strokeRect在fillRect的绘制区域内, 之所以向右shift strokeWidth / 2.0f的距离
        // 是因为画笔宽的的一半也会绘制越过边界. 相应地, 整个strokeRect也shrink了同样的距离.
        strokeRect.set(strokeWidth / 2.0f, strokeWidth / 2.0f + verticalPadding,
                w - strokeWidth / 2.0f, h - verticalPadding - strokeWidth / 2.0f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 设置帧是否显示
     */
    public void setFrameVisible(boolean visible) {
        // Redraws only when the value changes.
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        invalidate();
    }

    /**
     * 设置是否获取焦点
     */
    public void updateFocus(boolean focused) {
        // Skips the redraw when the focus is unchanged.
        if (this.focused == focused) {
            return;
        }
        this.focused = focused;
        invalidate();
    }

    /**
     * Changes focus without redrawing, so the change shows on the next draw triggered by something
     * else.
     */
    public void setFocus(boolean focus) {
        this.focused = focus;
    }

    /**
     * 计算期望宽带
     *
     * @return hopeWidth
     */
    @Override
    protected float calcHopeWidth() {
        // Segment length converted to pixels, so the block scales with the timeline zoom.
        return rangeBean.length / unitWidth;
    }

    /**
     * 计算期望高度
     *
     * @return hopeHeight
     */
    @Override
    protected float calcHopeHeight() {
        return viewHeight;
    }

}
