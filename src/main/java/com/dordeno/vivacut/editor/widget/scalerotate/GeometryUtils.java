/*
 * Static helpers for 2D pointer geometry: the angle and distance between two points, plus degree
 * conversion and wrapping. Each helper accepts either separate coordinates or two-element arrays,
 * which are read at index 0 and 1.
 */
package com.dordeno.vivacut.editor.widget.scalerotate;

public class GeometryUtils {
    /**
     * Calculate the angle between (x1,y1) and (x2,y2)
     */
    public static double calcAngle(float x1, float y1, float x2, float y2, float step) {
        if (x1 == x2 && y1 == y2)
            return 0;

        // The x difference is passed first, so the angle is measured from the y axis: a=(1,0) and
        // b=(0,0) give atan2(1,0)=π/2, reported as 90 degrees.
        double angle = Math.atan2(x1 - x2, y1 - y2);
        if (step > 0) {
            return step * Math.round(angle / step);
        }
        return normalizeDegrees(radiansToDegrees(angle));
    }

    public static double calcAngle(final float[] a, final float[] b) {
        return calcAngle(a[0], a[1], b[0], b[1], 0);
    }

    public static double calcDistance(float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
    }

    public static double calcDistance(float[] a, float[] b) {
        return calcDistance(a[0], a[1], b[0], b[1]);
    }

    public static double normalizeDegrees(double r) {
        // Negative input is wrapped up by one turn, so -90 becomes 270, while positive input keeps
        // its remainder, so 450 becomes 90.
        if (r < 0) {
            return (r % -360) + 360;
        } else {
            return r % 360;
        }
    }

    public static double radiansToDegrees(double r) {
        return r * (180.0 / Math.PI);
    }
}
