package com.dordeno.mobile.component.utils;

import java.util.Locale;

/** Formats a duration in milliseconds as mm:ss, or HH:mm:ss. */
public class TimeFormatUtils {
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTimeWithHours(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** mm:ss, or HH:mm:ss from one hour on. */
    public static String formatDuration(long millis) {
        return millis >= 3600_000L ? formatTimeWithHours(millis) : formatTime(millis);
    }
}
