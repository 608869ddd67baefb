/*
 * Tests that day counts survive a round trip through the period text, and that unparsable or null
 * text gives 0. It also checks how the SKU period helpers count months and weeks.
 */
package com.dordeno.mobile.componnent.qviapservice.base.util;

import com.dordeno.vivacut.iap.util.SkuPeriodUtils2;
import com.dordeno.vivacut.iap.utils.SkuPeriodUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A membership's days go into its period text and come back out; the pro pages split prices by
 * the months it spans.
 */
public class DurationUtilTest {

    @Test
    public void daysRoundTripThroughThePeriodText() {
        // Each of these counts must come back unchanged, including 14 and 3, which aren't whole
        // months.
        for (int days : new int[]{365, 180, 30, 14, 3}) {
            assertEquals(days, DurationUtil.parseDuration(DurationUtil.formatDuration(days)));
        }
        assertEquals("P1Y", DurationUtil.formatDuration(365));
        assertEquals("P6M", DurationUtil.formatDuration(180));
        assertEquals(0, DurationUtil.parseDuration("yearly"));
        assertEquals(0, DurationUtil.parseDuration(null));
    }

    @Test
    public void monthsAreCountedOnlyForMonthlyAndYearlyPeriods() {
        assertEquals(12, SkuPeriodUtils2.getPeriodCount("P1Y"));
        assertEquals(6, SkuPeriodUtils2.getPeriodCount("P6M"));
        // A week period spans no months, and getWeeks likewise gives 0 for a month period.
        assertEquals(0, SkuPeriodUtils2.getPeriodCount("P2W"));
        assertEquals(2, SkuPeriodUtils.getWeeks("P2W"));
        assertEquals(0, SkuPeriodUtils.getWeeks("P1M"));
    }
}
