/*
 * Zero-argument function singleton that builds the guide line paint. It is white, 1dp wide, at
 * alpha 127, since 255 × 0.5 = 127.5 truncates to 127.
 */
package com.dordeno.vivacut.editor.crop.view;

import android.graphics.Color;
import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GuidePaint extends Lambda implements Function0 {
    public static final GuidePaint instance = new GuidePaint();

    @Override
    public Object invoke() {
        return createPaint();
    }

    public final Paint createPaint() {
        Paint paint = new Paint();
        paint.setStrokeWidth(CropDimens.getThinStrokeWidth());
        paint.setColor(Color.WHITE);
        paint.setAlpha((int) (255 * .5f));
        return paint;
    }

    GuidePaint() {
        super(0);
    }
}
