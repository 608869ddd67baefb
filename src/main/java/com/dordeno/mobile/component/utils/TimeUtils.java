package com.dordeno.mobile.component.utils;

/** Duration text, as {@link TimeFormatUtils}. */
public class TimeUtils {
    public static String formatDuration(long millis) {
        return TimeFormatUtils.formatDuration(millis);
    }
}
