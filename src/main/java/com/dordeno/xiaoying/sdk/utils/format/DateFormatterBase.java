/*
 * Holds a pattern and locale, visible only within this package, for subclasses to format with.
 */
package com.dordeno.xiaoying.sdk.utils.format;

import java.util.Locale;

public abstract class DateFormatterBase {
    String pattern;
    Locale locale;

    public DateFormatterBase(String pattern, Locale locale) {
        this.pattern = pattern;
        this.locale = locale;
    }
}
