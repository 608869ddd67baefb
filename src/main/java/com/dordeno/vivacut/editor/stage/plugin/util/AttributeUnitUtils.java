package com.dordeno.vivacut.editor.stage.plugin.util;

/**
 * The unit a template gives an adjustable property (QEffectPropertyInfo.unit): its label, and for
 * angles the whole turns that the gear board shows as a tip ("2x") beside the rest.
 */
public final class AttributeUnitUtils {
    public static final int UNIT_NONE = 0;
    public static final int UNIT_PERCENT = 1;
    public static final int UNIT_DEGREE = 2;
    public static final int UNIT_PIXEL = 3;
    public static final int UNIT_SECOND = 4;

    private static final int FULL_TURN = 360;

    private AttributeUnitUtils() {
    }

    public static String getUnitText(int unit) {
        switch (unit) {
            case UNIT_PERCENT:
                return "%";
            case UNIT_DEGREE:
                return "°";
            case UNIT_PIXEL:
                return "px";
            case UNIT_SECOND:
                return "s";
            default:
                return "";
        }
    }

    public static boolean supportsMultiple(int unit) {
        return unit == UNIT_DEGREE;
    }

    /** Whole turns in value: 800 degrees give 2. */
    public static int getMultiple(int value, int unit) {
        return supportsMultiple(unit) ? Math.abs(value) / FULL_TURN : 0;
    }

    /** What is left after the whole turns, with value's sign: 800 gives 80, -400 gives -40. */
    public static int getRemainder(int value, int unit) {
        return supportsMultiple(unit) ? value % FULL_TURN : value;
    }
}
