/*
 * Four float formulas over a start, an end, a pivot and a fourth value. For example,
 * solveForStart(0, 10, 4, 2) gives 10 - 2 * (4 - 0) = 2. When the divisor in solveForEnd or
 * offsetFromEnd is zero, float division gives Infinity or NaN.
 */
package com.dordeno.vivacut.gallery.widget.photo;

public class FloatMathUtils {

    public static float solveForStart(float start, float end, float pivot, float newEnd) {
        return end - newEnd * (pivot - start);
    }

    public static float solveForEnd(float start, float end, float pivot, float newStart) {
        return pivot - (end - start) / newStart;
    }

    public static float offsetFromStart(float start, float end, float pivot, float startOffset) {
        return start + startOffset * (pivot - end);
    }

    public static float offsetFromEnd(float start, float end, float pivot, float endOffset) {
        return end + (pivot - start) / endOffset;
    }
}
