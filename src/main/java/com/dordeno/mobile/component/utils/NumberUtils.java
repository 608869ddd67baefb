package com.dordeno.mobile.component.utils;

/** Number parsing that gives a default instead of throwing. */
public class NumberUtils {
    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    /** Long.decode: "0x..." as hex, "0..." as octal, else decimal; 0 when the text is no number. */
    public static long decodeLong(String text) {
        try {
            return Long.decode(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
