/*
 * Each helper loads the date into a Calendar in the default time zone, so days and hours are local
 * ones.
 */
package com.dordeno.vivacut.app.alarm.util;

import java.util.Calendar;
import java.util.Date;

/** Date arithmetic for alarms. */
public class AlarmTimeUtils {
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to the day rolls over month and year ends: Jan 31 plus 1 is Feb 1; negative days
        // go back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** The date at hour:00:00.000 of its day. */
    public static Date atHour(Date date, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The default Calendar is lenient, so hour 24 gives 00:00 of the next day.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static int getHourOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
