/*
 * Turns millisecond times into display strings: formatTimecode gives mm:ss or hh:mm:ss with an
 * optional tenths digit, and formatDuration gives short forms such as 30.0s. Both return a fixed
 * 99:59:59 at 100 hours or more.
 */
package com.dordeno.mobile.supertimeline.util;

public class TimeFormatter {

    /**
     * 格式化时间，精确到 1 秒的格式
     * 示例：00:00
     *
     * @param timeMs    时间
     * @param deltaTime 小于 1000 时追加十分之一秒
     */
    public static String formatTimecode(long timeMs, long deltaTime) {
        StringBuilder builder = new StringBuilder();

        long ms = timeMs % 1000;
        long s = timeMs / 1000;

        // A negative time returns before the tenths step, so it shows as 00:00 with no digit after
        // it.
        if (timeMs < 0) {
            return "00:00";
        } else if (s / 60 < 60) {
            // Under one hour only minutes and seconds are shown: 75500 ms gives 01:15.
            s = timeMs / 1000;
            long min = s / 60;
            long sec = s % 60;

            builder.append(padTwoDigits(min));
            builder.append(":");
            builder.append(padTwoDigits(sec));
        } else if (s / 60 / 60 > 99) {
            // Returns early, so there is no tenths digit here either.
            return "99:59:59";
        } else {
            s = timeMs / 1000;
            long h = s / 60 / 60;
            long min = s / 60 % 60;
            // sec is what remains after whole hours and minutes: 3725000 ms gives 01:02:05.
            long sec = s - h * 60 * 60 - min * 60;

            builder.append(padTwoDigits(h));
            builder.append(":");
            builder.append(padTwoDigits(min));
            builder.append(":");
            builder.append(padTwoDigits(sec));
        }

        // A deltaTime below 1000 adds the tenths from the remainder: 75500 with deltaTime 500
        // gives 01:15.5.
        if (deltaTime < 1000) {
            builder.append(".");
            builder.append(ms / 100);
        }

        return builder.toString();
    }

    /**
     * 格式化时间，带有单位的格式
     * 示例：30.0s
     *
     * @param timeMs 时间
     */
    public static String formatDuration(long timeMs) {
        StringBuilder builder = new StringBuilder();

        long ms = timeMs % 1000;
        long s = timeMs / 1000;

        // A time of zero, a negative time or any time below one second makes s at most 0 and goes
        // to the else branch.
        if (s > 0) {
            // Under a minute: 30000 ms gives 30.0s and 12345 gives 12.3s.
            if (s / 60 < 1) {
                s = timeMs / 1000;
                long sec = s % 60;

                builder.append(sec);
                builder.append(".");
                builder.append(ms / 100);
                builder.append("s");
            } else if (s / 60 / 60 > 99) {
                // Returns early at 100 hours or more, with no tenths digit.
                return "99:59:59";
            } else {
                s = timeMs / 1000;
                long h = s / 60 / 60;
                long min = s / 60 % 60;
                long sec = s - h * 60 * 60 - min * 60;

                // Hours are shown only when non-zero, so 125000 ms gives 02:05.0 and 3725000 gives
                // 01:02:05.0.
                if (h > 0) {
                    builder.append(padTwoDigits(h));
                    builder.append(":");
                }

                builder.append(padTwoDigits(min));
                builder.append(":");
                builder.append(padTwoDigits(sec));
                builder.append(".");
                builder.append(ms / 100);
            }
        } else {
            long p = ms / 100;
            // The digit is raised to at least 1, so 0 to 99 ms shows as 0.1s rather than 0.0s;
            // every negative time also ends up as 0.1s.
            if (p <= 0) {
                p = 1;
            }

            builder.append("0.");
            builder.append(p);
            builder.append("s");
        }

        return builder.toString();
    }

    /**
     * Pads 0 to 9 with a leading zero; larger values and negative values are written unchanged.
     */
    private static String padTwoDigits(long num) {
        StringBuilder builder = new StringBuilder();

        if (num >= 0 && num < 10) {
            builder.append("0");
            builder.append(num);
        } else {
            builder.append(num);
        }

        return builder.toString();
    }

}
