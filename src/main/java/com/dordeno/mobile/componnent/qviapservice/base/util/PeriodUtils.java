package com.dordeno.mobile.componnent.qviapservice.base.util;

/**
 * Days of a trial or subscription period text (see DurationUtil).
 */
public final class PeriodUtils {

    private PeriodUtils() {
    }

    public static int getDays(String period) {
        return DurationUtil.parseDuration(period);
    }

    public static int toDays(String period) {
        return getDays(period);
    }
}
