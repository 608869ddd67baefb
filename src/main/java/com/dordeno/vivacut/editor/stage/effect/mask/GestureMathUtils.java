/*
 * Geometry helpers for the mask gestures: the distance and angle between the first two pointers,
 * and the rotation of a point about an origin.
 */
package com.dordeno.vivacut.editor.stage.effect.mask;

import android.graphics.PointF;
import android.view.MotionEvent;

public class GestureMathUtils {
    /**
     * Straight-line distance in pixels between pointers 0 and 1.
     */
    static float getPointerDistance(MotionEvent m) {
        float x = (m.getX(0) - m.getX(1));
        float y = (m.getY(0) - m.getY(1));
        return (float) Math.sqrt(x * x + y * y);
    }

    public static float getPointerAngle(MotionEvent m) {
        float x1 = m.getX(0);
        float y1 = m.getY(1);
        float x2 = m.getX(1);
        float y2 = m.getY(0);
        float degree = calculateAngle(x1, y1, x2, y2);
        return degree;
    }

    static float calculateAngle(float x1, float y1, float x2, float y2) {
        // Turns the atan2 angle in degrees, which lies in -180..180, into its negative wrapped to
        // 0..360: 90 becomes 270, -90 becomes 90 and 0 stays 0.
        float degree = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        // 归一化到0~360度
        if (degree > 0) {
            while (degree > 360) {
                degree -= 360;
            }
            degree = 360 - degree;
        } else {
            degree = Math.abs(degree);
            while (degree >= 360) {
                degree -= 360;
            }
        }

        return degree;
    }

    /**
     * Rotates p about origin by degree degrees; with screen y pointing down, positive angles turn
     * clockwise on screen, so (10, 0) about (0, 0) by 90 gives (0, 10).
     */
    public static PointF rotatePoint(PointF p, PointF origin, float degree) {
        double angle = Math.toRadians(degree);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);

        float x_ = (float) ((p.x - origin.x) * cos - (p.y - origin.y) * sin + origin.x);
        float y_ = (float) ((p.x - origin.x) * sin + (p.y - origin.y) * cos + origin.y);
        // Both coordinates are truncated toward zero to whole pixels before being returned.
        return new PointF((int) x_, (int) y_);
    }
}
