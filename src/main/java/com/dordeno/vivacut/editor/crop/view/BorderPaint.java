/*
 * Zero-argument function singleton that builds the crop border paint. The paint is a white stroke
 * of the border width from CropDimens, with a 3dp semi-transparent black shadow around it. Each
 * invoke creates a new Paint.
 */
package com.dordeno.vivacut.editor.crop.view;

import android.graphics.Color;
import android.graphics.Paint;

import com.dordeno.mobile.component.utils.DimensionUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BorderPaint extends Lambda implements Function0 {
    public static final BorderPaint instance = new BorderPaint();

    @Override
    public Object invoke() {
        return createPaint();
    }

    public final Paint createPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CropDimens.getBorderStrokeWidth());
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(DimensionUtils.dpToPixel(3.0f), 0f, 0f, Color.parseColor("#80000000"));
        return paint;
    }

    BorderPaint() {
        // Arity 0 matches the Function0 contract.
        super(0);
    }
}
