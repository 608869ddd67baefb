package com.dordeno.vivacut.editor.stage.plugin.util;

/**
 * Converts a template property's engine values to the progress the boards show and back. The
 * engine keeps a value as an int with precision decimal places (1500 with precision 2 is 15.00);
 * the boards show it in whole display units, and a value sent back is a multiple of step.
 */
public final class AttributeValueUtils {

    private AttributeValueUtils() {
    }

    private static float scale(int precision) {
        return (float) Math.pow(10, Math.max(precision, 0));
    }

    public static float valueToProgress(int value, int precision, int step) {
        return value / scale(precision);
    }

    public static int progressToValue(int progress, int precision, int step) {
        int value = Math.round(progress * scale(precision));
        if (step > 1) {
            value = Math.round(value / (float) step) * step;
        }
        return value;
    }

    /** The zero point of the board (adjustPos, in engine units) as progress. */
    public static int getAdjustProgress(int precision, int adjustPos) {
        return Math.round(adjustPos / scale(precision));
    }
}
