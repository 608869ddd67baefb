/*
 * Immutable push settings that PushClient reads: quiet hours, two listeners that both get each
 * delivered message, and the event reporter. Any field may stay null, and PushClient treats null
 * as absent.
 */
package com.dordeno.mobile.component.push;

public class PushConfig {
    final TimeRange quietRange;
    final PushCallback pushListener;
    final PushCallback pushCallback;
    final EventReporter eventReporter;

    private PushConfig(Builder builder) {
        quietRange = builder.timeRange;
        pushListener = builder.pushListener;
        pushCallback = builder.pushCallback;
        eventReporter = builder.eventReporter;
    }

    /**
     * The quiet hours, from start to end; a range that ends before it starts runs over midnight.
     */
    public static class TimeRange {
        final int startMinuteOfDay;
        final int endMinuteOfDay;

        public TimeRange(int startHour, int startMinute, int endHour, int endMinute) {
            // Converts the time to minutes since midnight, so 22:30 becomes 1350; values are taken
            // as they are, with no range check.
            startMinuteOfDay = startHour * 60 + startMinute;
            endMinuteOfDay = endHour * 60 + endMinute;
        }

        public boolean contains(int hour, int minute) {
            int m = hour * 60 + minute;
            // For a same-day range the start is included and the end is not: 09:00–17:00 contains
            // 16:59 but not 17:00. When start equals end, no time matches.
            if (startMinuteOfDay <= endMinuteOfDay) {
                return m >= startMinuteOfDay && m < endMinuteOfDay;
            }
            // For an overnight range such as 22:00–07:00 (1320 and 420), 23:15 (1395) and 06:59
            // (419) match, but 12:00 (720) does not.
            return m >= startMinuteOfDay || m < endMinuteOfDay;
        }
    }

    public static class Builder {
        private TimeRange timeRange;
        private PushCallback pushListener;
        private PushCallback pushCallback;
        private EventReporter eventReporter;

        public Builder setTimeRange(TimeRange timeRange) {
            this.timeRange = timeRange;
            return this;
        }

        /**
         * When a message is delivered, this listener is called before pushCallback.
         */
        public Builder setPushListener(PushCallback pushListener) {
            this.pushListener = pushListener;
            return this;
        }

        public Builder setPushCallback(PushCallback pushCallback) {
            this.pushCallback = pushCallback;
            return this;
        }

        public Builder setEventReporter(EventReporter eventReporter) {
            this.eventReporter = eventReporter;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
