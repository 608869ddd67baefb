/*
 * An ImageView that ignores bitmaps that have already been recycled and swallows any Throwable
 * raised while drawing. A bad bitmap therefore leaves the view unchanged or partly drawn instead
 * of failing the draw pass.
 */
package com.dordeno.vivacut.explorer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SafeDrawImageView extends AppCompatImageView {

    public SafeDrawImageView(Context context) {
        super(context);
    }

    public SafeDrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeDrawImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (null != bm) {
            // A recycled bitmap is dropped entirely, so the image shown before stays in place,
            // while null still passes through to clear the image.
            if (bm.isRecycled()) {
                return;
            }
        }
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable ignored) {
        }
    }

}
