/*
 * Maps a SKU id to a period name by substring match, tested in the order weekly, monthly, yearly,
 * then one_time_purchase, which is reported as "forever". A null id or an id with no match gives
 * an empty string.
 */
package com.dordeno.vivacut.iap.util;

import kotlin.text.StringsKt;

public final class SkuPeriodUtils {

    public static final PeriodParser parser = new PeriodParser();

    public static final String getSkuPeriod(String sku) {
        return parser.parsePeriod(sku);
    }

    public static final class PeriodParser {

        private PeriodParser() {
        }
        
        public final String parsePeriod(String skuId) {

            if (skuId != null) {
                // The first match wins and the match is case-sensitive; "half_yearly_pro" yields
                // "yearly", and an id that contains both "monthly" and "yearly" yields "monthly".
                if (StringsKt.contains((CharSequence) skuId, (CharSequence) "weekly", false)) {
                    return "weekly";
                }
                if (StringsKt.contains((CharSequence) skuId, (CharSequence) "monthly", false)) {
                    return "monthly";
                }
                if (StringsKt.contains((CharSequence) skuId, (CharSequence) "yearly", false)) {
                    return "yearly";
                }
                if (StringsKt.contains((CharSequence) skuId, (CharSequence) "one_time_purchase", false)) {
                    return "forever";
                }
            }
            return "";
        }
    }
}
