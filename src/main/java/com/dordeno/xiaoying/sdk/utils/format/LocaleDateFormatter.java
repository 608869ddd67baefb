/*
 * Formats a Date with the inherited pattern and locale, where a pattern that starts with "locN "
 * is used without that prefix and the result is passed through applyLocale.
 */
package com.dordeno.xiaoying.sdk.utils.format;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocaleDateFormatter extends DateFormatterBase {

    private String prefix = "locN ";

    public LocaleDateFormatter(String pattern, Locale locale) {
        super(pattern, locale);
    }

    /**
     * Formats a date with this formatter's pattern and locale.
     */
    public String format(Object date) {
        if (pattern == null) {
            return null;
        }

        // For example, "locN yyyy" is found at index 0 and formatted as "yyyy", plain "yyyy"
        // returns -1 and is used whole, and "x locN" at index 2 falls through and returns null.
        int index = pattern.indexOf(prefix);
        if (-1 == index) {
            // Anything that is not a Date, including null, reaches formatDate as null and yields
            // null.
            return formatDate(pattern, locale, date instanceof Date ? ((Date) date) : null);
        } else if (index == 0) {
            String res = formatDate(pattern.substring(prefix.length()), locale, date instanceof Date ? ((Date) date) : null);
            return applyLocale(res, locale);
        }
        return null;
    }

    private String formatDate(String patternStr, Locale localeObj, Date date) {
        if (TextUtils.isEmpty(patternStr) || date == null) {
            return null;
        }
        // With a null locale the single-argument constructor is used, so the default locale
        // applies.
        SimpleDateFormat sdf = localeObj == null ? new SimpleDateFormat(patternStr) : new SimpleDateFormat(patternStr, localeObj);
        return sdf.format(date);
    }

    // returns the text unchanged
    private static String applyLocale(String dateStr, Locale localeObj) {
        return dateStr;
    }
}
