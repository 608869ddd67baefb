/*
 * Draws a single key frame icon of one KeyFrameType, always the selected variant, at a horizontal
 * offset inside the view, and only while visible is true. The constructor and updateIcon both
 * fetch the bitmap from the timeline's bitmap cache, so the timeline must be reachable at
 * construction. setLeftPos moves the icon and redraws it.
 */
package com.dordeno.mobile.supertimeline.plug.clip2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.KeyFrameIcons;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

public class PositionKeyFrameView extends BasePlugView {

    //<editor-fold desc="绘制相关">
    private Paint keyFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 位置关键帧(这个控件的宽度，是跟着轨道的宽度一样的缩放，但是我们这里要绘制的是一个跟缩放无关的图片，所以这个图片的宽度与这个控件的宽度理论上来讲是不一致的)
     */
    private Bitmap bitmap;

    private KeyFrameType keyFrameType = KeyFrameType.POSITION;

    /**
     * 是否显示关键帧
     */
    private boolean visible = false;
    //</editor-fold>

    //<editor-fold desc="核心参数">
    /**
     * 左边距位置
     */
    private float leftPos;
    //</editor-fold>


    public PositionKeyFrameView(Context context, ViewProvider viewProvider, int initLeftPos) {
        super(context, viewProvider);
        this.leftPos = initLeftPos;
        this.bitmap = getTimeline().getBitmapCache().getBitmap(KeyFrameIcons.getIconRes(keyFrameType, true));
    }

    /**
     * 计算期望宽带
     *
     * @return hopeWidth
     */
    @Override
    protected float calcHopeWidth() {
        // Width in pixels divided by unitWidth. The icon itself is drawn at its pixel size
        // regardless of this value.
        return bitmap.getWidth() / unitWidth;
    }

    /**
     * 计算期望高度
     *
     * @return hopeHeight
     */
    @Override
    protected float calcHopeHeight() {
        return bitmap.getHeight() / unitWidth;
    }

    public void setLeftPos(float leftPos) {
        this.leftPos = leftPos;
        invalidate();
    }

    /**
     * visible starts false, so the icon appears only after a call that passes true.
     */
    public void updateIcon(boolean visible, KeyFrameType keyFrameType) {
        this.visible = visible;
        this.keyFrameType = keyFrameType;
        // Invalidates, so the new icon and visibility appear on the next draw.
        bitmap = getTimeline().getBitmapCache().getBitmap(KeyFrameIcons.getIconRes(keyFrameType, true));
        invalidate();
    }

    public float getLeftPos() {
        return leftPos;
    }

    /**
     * Icon width in pixels, without the unitWidth scaling that calcHopeWidth applies.
     */
    public int getDrawableWidth() {
        return bitmap.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!visible) {
            return;
        }

        // Top-aligned at y 0, with leftPos measured from the view's left edge.
        canvas.drawBitmap(bitmap, leftPos, 0, keyFramePaint);
    }
}
