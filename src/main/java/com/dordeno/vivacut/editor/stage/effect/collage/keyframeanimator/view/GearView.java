/*
 * Turns horizontal drags into whole-degree changes and draws a strip of ticks that slides with the
 * degree. onTouchEvent keeps lastX as the drag anchor and asks the listener through isReachLimit
 * before each change. Then it applies the change, calls checkBoundary and reports state 2. Down
 * reports 0, and up or cancel report 1 after a last checkBoundary. initDegree sets the value
 * without redrawing, while setDegree redraws.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal gear of tick marks that the user turns by dragging: dragging left raises the
 * degree, one degree for every DEGREE_WIDTH pixels. The listener is told when a turn starts (0),
 * moves (2) and ends (1), and may stop it at its limits.
 */
public class GearView extends View {
    private static final float DEGREE_WIDTH = 8f;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnGearChangeListener listener;
    private float degree;
    private float lastX;

    public GearView(Context context) {
        this(context, null);
    }

    public GearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickPaint.setColor(Color.LTGRAY);
        tickPaint.setStrokeWidth(2f);
        centerPaint.setColor(Color.WHITE);
        centerPaint.setStrokeWidth(4f);
    }

    public void setOnGearChangeListener(OnGearChangeListener listener) {
        this.listener = listener;
    }

    public void initDegree(float degree) {
        this.degree = degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    public float getDegree() {
        return degree;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                notifyChange(0);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Whole steps only. From lastX 100 to x 79, steps is 2.625, so the degree rises by
                // 2 and lastX moves to 84, keeping the 5 leftover pixels for the next move. A move
                // under 8 px changes nothing and leaves lastX where it was.
                float steps = (lastX - event.getX()) / DEGREE_WIDTH;
                if (Math.abs(steps) < 1) {
                    return true;
                }
                lastX -= (int) steps * DEGREE_WIDTH;
                // True when the finger moved right, that is when the degree is about to fall.
                boolean toLeft = steps < 0;
                // The anchor has already moved by this point, so a blocked step is dropped rather
                // than saved up for later.
                if (listener != null && listener.isReachLimit(degree, toLeft)) {
                    return true;
                }
                degree += (int) steps;
                if (listener != null) {
                    listener.checkBoundary(degree);
                }
                invalidate();
                notifyChange(2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.checkBoundary(degree);
                }
                notifyChange(1);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void notifyChange(int state) {
        if (listener != null) {
            listener.onGearChanged(state, degree, degree);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        // Ticks sit every 10 degrees (80 px). Shifting them by the degree's remainder makes one
        // cross the centre line every 10 degrees. The first is drawn 20 spacings (1600 px) left of
        // centre, less that shift.
        float offset = (degree % 10) * DEGREE_WIDTH;
        for (float x = center - offset - 10 * DEGREE_WIDTH * 20; x < getWidth(); x += 10 * DEGREE_WIDTH) {
            canvas.drawLine(x, getHeight() * 0.3f, x, getHeight() * 0.7f, tickPaint);
        }
        canvas.drawLine(center, 0, center, getHeight(), centerPaint);
    }
}
