/*
 * Crop overlay dimensions in pixels. Each is converted from dp once, when the class is
 * initialised. The handle sizes are equal to their default counterparts, and 18dp is half of the
 * 36dp handle.
 */
package com.dordeno.vivacut.editor.crop.view;

import com.dordeno.mobile.component.utils.DimensionUtils;

public final class CropDimens {
    private static final float borderStrokeWidth = DimensionUtils.dpToPixel(2.0f);
    private static final float cornerLength = DimensionUtils.dpToPixel(36.0f);
    private static final float thinStrokeWidth = DimensionUtils.dpToPixel(1.0f);

    /**
     * Converting 0dp always gives 0 pixels.
     */
    private static final float zeroPadding = DimensionUtils.dpToPixel(0.0f);

    private static final float handleSize = DimensionUtils.dpToPixel(36.0f);

    /**
     * Same value as handleSize: both are 36dp in pixels.
     */
    private static final float defaultHandleSize = handleSize;
    private static final float halfHandleSize = DimensionUtils.dpToPixel(18.0f);
    /**
     * Equals halfHandleSize, 18dp, which is half of the 36dp handle.
     */
    private static final float defaultHalfHandleSize = halfHandleSize;
    // 40dp
    private static final float touchArea = DimensionUtils.dpToPixel(40.0f);

    public static final float getZeroPadding() {
        return zeroPadding;
    }

    public static final float getCornerLength() {
        return cornerLength;
    }

    public static final float getDefaultHandleSize() {
        return defaultHandleSize;
    }

    public static final float getHandleSize() {
        return handleSize;
    }

    public static final float getDefaultHalfHandleSize() {
        return defaultHalfHandleSize;
    }

    public static final float getTouchArea() {
        return touchArea;
    }

    public static final float getBorderStrokeWidth() {
        return borderStrokeWidth;
    }

    public static final float getThinStrokeWidth() {
        return thinStrokeWidth;
    }
}
