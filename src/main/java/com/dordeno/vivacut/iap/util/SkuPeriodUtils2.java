package com.dordeno.vivacut.iap.util;

import com.dordeno.vivacut.iap.utils.SkuPeriodUtils;

/**
 * The number of months that a product's period text (ProductDetail.getPriceText) spans, by which
 * its price is split per month; 0 when it spans no whole month.
 */
public final class SkuPeriodUtils2 {

    private SkuPeriodUtils2() {
    }

    public static int getPeriodCount(String period) {
        return SkuPeriodUtils.getMonths(period);
    }

    public static int getPeriodUnit(String period) {
        return getPeriodCount(period);
    }
}
