package com.dordeno.moblie.component.feedback.detail.upload;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Cubic Bezier easing with control points (x1, y1) and (x2, y2); the curve parameter
 * for a given input is found by stepping through 4096 equal steps.
 */
public final class CubicBezierInterpolator implements Interpolator {

    private final float stepSize;

    private final PointF controlPoint1;

    private final PointF controlPoint2;

    /** Step index where the previous search stopped; the next search resumes there. */
    private int lastIndex;

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        // This is 1/4096, so indices 0 to 4095 give t values from 0 to 4095/4096.
        this.stepSize = 0.00024414062F;
        this.controlPoint1 = new PointF();
        this.controlPoint2 = new PointF();
        this.controlPoint1.x = x1;
        this.controlPoint1.y = y1;
        this.controlPoint2.x = x2;
        this.controlPoint2.y = y2;
    }

    @Override
    public float getInterpolation(float input) {
        // Each search resumes from lastIndex, which assumes inputs rise within one run. An input
        // of 0 or 1 resets it.
        if (input == 0.0f) {
            this.lastIndex = 0;
        }
        float t = input;
        // If no step reaches input, t ends at 4095/4096.
        for (int index = this.lastIndex; index <= 4095; index++) {
            t = index * this.stepSize;
            if (cubicBezier(t, this.controlPoint1.x, this.controlPoint2.x) >= input) {
                this.lastIndex = index;
                break;
            }
        }
        double cubicBezier2 = cubicBezier(t, this.controlPoint1.y, this.controlPoint2.y);
        if (input == 1.0f) {
            this.lastIndex = 0;
        }
        return (float) cubicBezier2;
    }

    /**
     * Bezier curve with endpoints 0 and 1. For example, t=0.5, d2=0, d3=1 gives 0.375+0.125=0.5.
     */
    private final double cubicBezier(double d, double d2, double d3) {
        double d5 = 1.0d - d;
        return d5 * d5 * 3.0d * d * d2 + 3.0d * d5 * (d * d) * d3 + (d * d * d);
    }
}
