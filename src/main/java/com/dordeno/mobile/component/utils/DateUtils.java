/*
 * Date helpers that work in the device's default time zone and calendar.
 */
package com.dordeno.mobile.component.utils;

import java.util.Calendar;
import java.util.Date;

/** Date helpers. */
public class DateUtils {
    /** The start (00:00:00.000) of the given date's day. */
    public static Date normalizeDate(Date date) {
        // Calendar.getInstance uses the default zone, so the start of the day is local midnight,
        // not UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
