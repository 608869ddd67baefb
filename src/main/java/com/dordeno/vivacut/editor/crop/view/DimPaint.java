/*
 * Zero-argument function singleton that builds the paint for the dimmed area outside the crop. It
 * uses black at alpha 178, since 255 × 0.7 = 178.5 and the cast truncates it.
 */
package com.dordeno.vivacut.editor.crop.view;

import android.graphics.Color;
import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DimPaint extends Lambda implements Function0 {
    public static final DimPaint instance = new DimPaint();

    @Override
    public Object invoke() {
        return createPaint();
    }

    public final Paint createPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAlpha((int) (255 * 0.7f));
        return paint;
    }

    DimPaint() {
        super(0);
    }
}
