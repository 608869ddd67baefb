/*
 * Zero-argument function singleton that builds a paint for handle outlines. It is a red, 1dp
 * stroke-only paint, so shapes drawn with it are outlined, not filled.
 */
package com.dordeno.vivacut.editor.crop.view;

import android.graphics.Color;
import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HandlePaint extends Lambda implements Function0 {
    public static final HandlePaint instance = new HandlePaint();

    @Override
    public Object invoke() {
        return createPaint();
    }

    public final Paint createPaint() {
        Paint paint = new Paint();
        paint.setStrokeWidth(CropDimens.getThinStrokeWidth());
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    HandlePaint() {
        super(0);
    }
}
