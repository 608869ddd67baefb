package com.dordeno.mobile.component.utils;

/** Number parsing, as {@link NumberUtils}. */
public class ParseUtils {
    public static int parseInt(String text) {
        return NumberUtils.parseInt(text, 0);
    }
}
