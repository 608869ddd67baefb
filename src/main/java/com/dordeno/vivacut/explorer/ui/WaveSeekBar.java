/*
 * Holds an integer range from minValue to maxValue and a picked sub-range from selectedMin to
 * selectedMax, maps values to x positions across the padded width, and draws waves as bars with
 * the two handles as white lines. setWaveData sets the bounds before clamping the picked values,
 * because clamp reads those bounds. On a touch, down picks the nearer handle, each move shifts
 * only that handle without letting it pass the other, and up or cancel reports the range to the
 * callback once.
 */
package com.dordeno.vivacut.explorer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A waveform with two handles: the user picks a time range between a minimum and a maximum.
 */
public class WaveSeekBar extends View {

    /** Told when the user has moved a handle, with the range now picked. */
    public interface WaveChangeCallback {
        void onRangeChanged(int selectedMin, int selectedMax, boolean leftMoved);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int minValue;
    private int maxValue;
    private int selectedMin;
    private int selectedMax;
    private double[] waves = new double[0];
    /**
     * null means no drag is under way, so move events without a preceding down are ignored and the
     * callback is not called.
     */
    private Boolean draggingLeft;
    private WaveChangeCallback callback;

    public WaveSeekBar(Context context) {
        super(context);
    }

    public WaveSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveChangeCallback(WaveChangeCallback callback) {
        this.callback = callback;
    }

    public void setWaveData(int min, int max, double[] waves, int selectedMin, int selectedMax) {
        this.minValue = min;
        this.maxValue = Math.max(min, max);
        this.waves = waves == null ? new double[0] : waves;
        this.selectedMin = clamp(selectedMin);
        // selectedMax is raised to selectedMin if needed, so the picked range is never reversed.
        this.selectedMax = Math.max(this.selectedMin, clamp(selectedMax));
        invalidate();
    }

    public int getSelectedMinValue() {
        return selectedMin;
    }

    public int getSelectedMaxValue() {
        return selectedMax;
    }

    private int clamp(int value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private float xOf(int value) {
        int range = maxValue - minValue;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // An empty range puts every value at the left padding, avoiding a division by zero.
        return getPaddingLeft() + (range <= 0 ? 0 : width * (value - minValue) / range);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Touches are declined when the view has no width or the range is empty; this also keeps
        // the division on the next line from dividing by zero.
        if (width <= 0 || maxValue <= minValue) {
            return false;
        }
        // The touch x is scaled into the range and rounded. For example, with range 0-1000, width
        // 500 and no padding, a touch at x 250 gives 500.
        int value = clamp(minValue + Math.round((event.getX() - getPaddingLeft()) / width * (maxValue - minValue)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The handle nearer the touch is chosen, and ties go to the left handle, so when
                // both handles sit together only the left one can be dragged first.
                draggingLeft = Math.abs(value - selectedMin) <= Math.abs(value - selectedMax);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft == null) {
                    return false;
                }
                if (draggingLeft) {
                    selectedMin = Math.min(value, selectedMax);
                } else {
                    selectedMax = Math.max(value, selectedMin);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingLeft != null && callback != null) {
                    callback.onRangeChanged(selectedMin, selectedMax, draggingLeft);
                }
                draggingLeft = null;
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = waves.length;
        if (count == 0) {
            return;
        }
        float barWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        float cy = getHeight() / 2f;
        float left = xOf(selectedMin);
        float right = xOf(selectedMax);
        for (int i = 0; i < count; i++) {
            float x = getPaddingLeft() + i * barWidth;
            // Each wave value is scaled by half the height from the centre line, so a value of 1.0
            // spans the full height.
            float h = (float) (waves[i] * cy);
            // A bar is coloured by where its left edge falls, so a bar that only partly overlaps
            // the range may stay grey.
            paint.setColor(x >= left && x <= right ? Color.rgb(46, 125, 255) : Color.GRAY);
            // Each bar fills 0.6 of its slot, which leaves a gap between bars.
            canvas.drawRect(x, cy - h, x + barWidth * 0.6f, cy + h, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawRect(left - 2, 0, left + 2, getHeight(), paint);
        canvas.drawRect(right - 2, 0, right + 2, getHeight(), paint);
    }
}
