package com.dordeno.vivacut.editor.trim.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The crop mask over the video of the trim screen: the crop region stays clear and the rest is
 * covered in the mask colour. The video under it can be moved and scaled as long as it still
 * covers the region.
 */
public class CropView extends View {
    private final Paint maskPaint = new Paint();
    private final Rect region = new Rect();

    public CropView(Context context) {
        super(context);
    }

    public void setMaskColor(int color) {
        maskPaint.setColor(color);
        invalidate();
    }

    /** The clear region, in pixels of this view. */
    public void setCropRegion(int left, int right, int top, int bottom) {
        region.set(left, top, right, bottom);
        invalidate();
    }

    /** How far the video scaled by scale can move sideways and still cover the region. */
    public float getMaxShiftX(float scale) {
        return Math.max(0f, (getWidth() * scale - region.width()) / 2f);
    }

    public float getMaxShiftY(float scale) {
        return Math.max(0f, (getHeight() * scale - region.height()) / 2f);
    }

    /**
     * The region in ten-thousandths of the video moved by dx, dy and scaled by scale: with no move
     * and scale 1, a region over the middle half of the width gives left 2500 and right 7500.
     */
    public Rect getCropRect(float dx, float dy, float scale) {
        float width = Math.max(1f, getWidth() * scale);
        float height = Math.max(1f, getHeight() * scale);
        float videoLeft = getWidth() / 2f + dx - width / 2f;
        float videoTop = getHeight() / 2f + dy - height / 2f;
        return new Rect((int) ((region.left - videoLeft) / width * 10000),
                (int) ((region.top - videoTop) / height * 10000),
                (int) ((region.right - videoLeft) / width * 10000),
                (int) ((region.bottom - videoTop) / height * 10000));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), region.top, maskPaint);
        canvas.drawRect(0, region.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, region.top, region.left, region.bottom, maskPaint);
        canvas.drawRect(region.right, region.top, getWidth(), region.bottom, maskPaint);
    }
}
