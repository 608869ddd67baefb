/*
 * Draws a 2px white line over RangeSeekBarV4's track at the playing position, mapping the value
 * through the parent's toNormalized and xOf.
 */
package com.dordeno.vivacut.editor.music.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The trim bar of a music item: a range bar that also marks the playing position.
 */
public class RangeLogicSeekBar extends RangeSeekBarV4<Integer> {
    /**
     * Null until setProgressValue is first called; no marker is drawn while it is null.
     */
    private Integer progressValue;

    public RangeLogicSeekBar(Context context) {
        super(context);
    }

    public RangeLogicSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressValue(int value) {
        progressValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressValue != null) {
            // toNormalized clamps to 0..1, so a position outside the range pins the line to one
            // end of the track.
            float x = xOf(toNormalized(progressValue));
            paint.setColor(Color.WHITE);
            canvas.drawRect(x - 1, 0, x + 1, getHeight(), paint);
        }
    }
}
