package com.dordeno.vivacut.iap.utils;

import com.dordeno.mobile.componnent.qviapservice.base.util.DurationUtil;

/**
 * Reads a subscription period text ("P1Y", "P3M", "P1W", "P3D"); 0 when the period is not of
 * the asked unit or cannot be read.
 */
public final class SkuPeriodUtils {

    private SkuPeriodUtils() {
    }

    /**
     * Months of a yearly or monthly period (a year is 12).
     */
    public static int getMonths(String period) {
        if (period == null) {
            return 0;
        }
        int days = DurationUtil.parseDuration(period);
        if (period.endsWith("Y")) {
            return days / 365 * 12;
        }
        return period.endsWith("M") ? days / 30 : 0;
    }

    public static int getWeeks(String period) {
        return period != null && period.endsWith("W") ? DurationUtil.parseDuration(period) / 7 : 0;
    }

    public static int getDays(String period) {
        return DurationUtil.parseDuration(period);
    }
}
