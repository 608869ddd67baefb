/*
 * Mixes two packed ARGB colors channel by channel.
 */
package com.dordeno.mobile.supertimeline.util;

public class ColorUtils2 {
    /**
     * Each channel moves in a straight line from start to end, and the result is truncated to int:
     * ratio 0 gives colorStart, ratio 1 gives colorEnd, and red 0 to 200 at 0.5 gives 100. ratio
     * is not clamped.
     */
    public static int blend(int colorStart, int colorEnd, float ratio) {
        int a = aOf(colorStart);
        int r = rOf(colorStart);
        int g = gOf(colorStart);
        int b = bOf(colorStart);
        int color = (int) (b + ratio * (bOf(colorEnd) - b)) |
                ((int) (a + (aOf(colorEnd) - a) * ratio) << 24) |
                ((int) (r + (rOf(colorEnd) - r) * ratio) << 16) |
                ((int) (g + (gOf(colorEnd) - g) * ratio) << 8);
        return color;
    }

    private static int aOf(int color) {
        // The mask after the shift drops the sign bits, so alpha comes out in 0..255.
        return (color >> 24) & 0xFF;
    }

    private static int rOf(int color) {
        return (color >> 16) & 0xFF;
    }

    private static int gOf(int color) {
        return (color >> 8) & 0xFF;
    }

    private static int bOf(int color) {
        return color & 0xFF;
    }

}
