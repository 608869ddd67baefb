/*
 * Keeps both selected values as fractions 0..1 of the absolute range and converts only at the
 * edges. toNormalized maps a value in, toValue maps a fraction out, rounded to step and cast to
 * the type of absoluteMin, and xOf maps a fraction to a pixel inside the padding. A touch moves
 * whichever thumb is nearer, keeping normalizedMin ≤ normalizedMax, and the listener hears about
 * the start, every move and the release. setRangeValues leaves the selected fractions as they are,
 * so they are read against the new range.
 */
package com.dordeno.vivacut.editor.music.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range between an absolute minimum and maximum, in steps.
 */
public class RangeSeekBarV4<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onValuesChanging(RangeSeekBarV4<?> rangeSeekBar, T minValue, T maxValue);

        void onValuesChanged(RangeSeekBarV4<?> rangeSeekBar, T minValue, T maxValue);

        void onTrackStart(RangeSeekBarV4 rangeSeekBar, boolean isLeft);
    }

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private T absoluteMin;
    private T absoluteMax;
    private double step = 1;
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    /**
     * Null while no drag is in progress; true when the left (min) thumb is being dragged, false
     * for the right one.
     */
    private Boolean draggingLeft;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBarV4(Context context) {
        super(context);
    }

    public RangeSeekBarV4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRangeValues(T min, T max, double step) {
        this.absoluteMin = min;
        this.absoluteMax = max;
        this.step = step;
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        // The clamp keeps min from passing the current max, so when both values move up, set the
        // max first or the new min gets stuck at the old max.
        normalizedMin = Math.min(toNormalized(value), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(toNormalized(value), normalizedMin);
        invalidate();
    }

    public T getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    public T getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    protected double toNormalized(T value) {
        if (absoluteMin == null || absoluteMax == null) {
            return 0d;
        }
        double range = absoluteMax.doubleValue() - absoluteMin.doubleValue();
        // Unset bounds, or a range that is empty or reversed, map every value to 0.
        if (range <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (value.doubleValue() - absoluteMin.doubleValue()) / range));
    }

    @SuppressWarnings("unchecked")
    protected T toValue(double normalized) {
        double min = absoluteMin == null ? 0 : absoluteMin.doubleValue();
        double max = absoluteMax == null ? 0 : absoluteMax.doubleValue();
        double v = min + normalized * (max - min);
        if (step > 0) {
            // Rounds to a multiple of step counted from zero. For example, with min 0, max 10000
            // and step 100, the fraction 0.3712 gives 3712, which becomes 3700. The clamp below
            // pulls a rounded value back inside [min, max].
            v = Math.round(v / step) * step;
        }
        v = Math.max(min, Math.min(max, v));
        Number n;
        // The result takes absoluteMin's boxed type, so it matches the type given to
        // setRangeValues; any other type is returned as a Double.
        if (absoluteMin instanceof Integer) {
            n = (int) Math.round(v);
        } else if (absoluteMin instanceof Long) {
            n = Math.round(v);
        } else if (absoluteMin instanceof Float) {
            n = (float) v;
        } else {
            n = v;
        }
        return (T) n;
    }

    protected float xOf(double normalized) {
        // For example, width 200 with 10px padding on each side and fraction 0.5 gives 10 + 0.5 ×
        // 180 = 100.
        return (float) (getPaddingLeft() + normalized * (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the usable width is 0 or less; returning false here avoids dividing by it
        // below.
        if (width <= 0) {
            return false;
        }
        // The touch x is turned into a clamped fraction, so dragging past either end pins the
        // thumb at 0 or 1.
        double pos = Math.max(0d, Math.min(1d, (event.getX() - getPaddingLeft()) / width));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken, and a tie goes to the left thumb.
                draggingLeft = Math.abs(pos - normalizedMin) <= Math.abs(pos - normalizedMax);
                if (listener != null) {
                    listener.onTrackStart(this, draggingLeft);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move without an ACTION_DOWN in this view first is ignored.
                if (draggingLeft == null) {
                    return false;
                }
                if (draggingLeft) {
                    normalizedMin = Math.min(pos, normalizedMax);
                } else {
                    normalizedMax = Math.max(pos, normalizedMin);
                }
                invalidate();
                if (listener != null) {
                    listener.onValuesChanging(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onValuesChanged fires only when a drag began here; draggingLeft is then reset so
                // the next gesture starts fresh.
                if (draggingLeft != null && listener != null) {
                    listener.onValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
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
        float cy = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        canvas.drawRect(xOf(0), cy - 2, xOf(1), cy + 2, paint);
        paint.setColor(Color.rgb(46, 125, 255));
        canvas.drawRect(xOf(normalizedMin), cy - 2, xOf(normalizedMax), cy + 2, paint);
        // Each thumb is a circle whose radius is a quarter of the view's height, centred on its
        // end of the selected range.
        canvas.drawCircle(xOf(normalizedMin), cy, cy / 2, paint);
        canvas.drawCircle(xOf(normalizedMax), cy, cy / 2, paint);
    }
}
