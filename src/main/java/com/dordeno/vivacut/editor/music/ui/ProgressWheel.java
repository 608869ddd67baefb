/*
 * Draws a dark gray full circle as the track and a blue arc over it whose sweep follows the
 * progress. setProgress clamps the progress to 0–100 and triggers a redraw.
 */
package com.dordeno.vivacut.editor.music.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with a download's progress (0 to 100).
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        // The oval is inset by the 4px stroke width so the stroke, which is centred on the oval's
        // edge, isn't cut off at the view's border.
        bounds.set(4, 4, getWidth() - 4, getHeight() - 4);
        paint.setColor(Color.DKGRAY);
        canvas.drawOval(bounds, paint);
        paint.setColor(Color.rgb(46, 125, 255));
        // The arc starts at -90°, the top, and sweeps 3.6° per percent: 25 gives 90°, a quarter
        // ring, and 100 gives a full ring.
        canvas.drawArc(bounds, -90, progress * 3.6f, false, paint);
    }
}
