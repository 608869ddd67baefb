package com.dordeno.mobile.componnent.qviapservice.base.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A membership duration as an ISO-8601 period text ("P1Y", "P6M", "P1W", "P3D"); a year counts
 * 365 days, a month 30 and a week 7.
 */
public final class DurationUtil {

    private static final Pattern PERIOD = Pattern.compile("P(\\d+)([YMWD])");

    private DurationUtil() {
    }

    /**
     * Writes the days in the largest unit that divides them exactly.
     */
    public static String formatDuration(int days) {
        if (days % 365 == 0) {
            return "P" + days / 365 + "Y";
        }
        if (days % 30 == 0) {
            return "P" + days / 30 + "M";
        }
        if (days % 7 == 0) {
            return "P" + days / 7 + "W";
        }
        return "P" + days + "D";
    }

    /**
     * The days of a period text; 0 for null or a text that is no period.
     */
    public static int parseDuration(String period) {
        if (period == null) {
            return 0;
        }
        Matcher matcher = PERIOD.matcher(period.trim());
        if (!matcher.matches()) {
            return 0;
        }
        int count = Integer.parseInt(matcher.group(1));
        switch (matcher.group(2)) {
            case "Y":
                return count * 365;
            case "M":
                return count * 30;
            case "W":
                return count * 7;
            default:
                return count;
        }
    }
}
