package com.dordeno.xiaoying.sdk.utils;

public class NumberUtils {
    /** value as a share of total in unit steps: getRatio(50, 200, 10000) is 2500. */
    public static int getRatio(int value, int total, int unit) {
        return total == 0 ? 0 : (int) ((long) value * unit / total);
    }

    /** The rect on a surface of the size in engine units (0 to 10000 each way). */
    public static android.graphics.Rect transformRect(android.graphics.RectF rect, int width, int height) {
        return RectUtils.toRect(rect, width, height);
    }
}
