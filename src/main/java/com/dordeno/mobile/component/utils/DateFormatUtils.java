/*
 * Builds a new SimpleDateFormat on each call with the US locale, so month and day names come out
 * in English whatever the device locale is.
 */
package com.dordeno.mobile.component.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats a date with a pattern. */
public class DateFormatUtils {
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
