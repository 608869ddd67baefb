/*
 * String helpers for prices held in micros (millionths of a unit). They trim trailing zeros,
 * rewrite a price label as a per-period amount and compute the discount percent between two plans.
 */
package com.dordeno.vivacut.iap.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

public final class PriceFormatter {
    public static String trimPriceZeros(String price) {
        // Trailing zeros are stripped only when the text contains a dot, followed by any dot left
        // at the end. For example, "12.50" becomes "12.5" and "12.00" becomes "12", while "100"
        // stays unchanged. Empty or null input gives null.
        return TextUtils.isEmpty(price) ? null : (price.contains(".") ? price.replaceAll("0+?$", "").replaceAll("[.]$", "") : price).trim();
    }

    public static String formatPriceText(String raw, long priceMicros, int duration) {
        if (duration <= 0) {
            return "";
        }
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        // The scale depends on the total price, not the per-period price. Totals above 1000 units
        // are shown with no decimals; smaller totals keep two.
        int scale = (priceMicros / 1000000) > ((long) 1000) ? 0 : 2;
        // Both divisions round down. For example, 59,990,000 micros over 12 gives 4,999,166.66,
        // then 4.99 at scale 2, so the text is "4.99".
        String trimPriceZeros = trimPriceZeros(BigDecimal.valueOf(priceMicros).divide(BigDecimal.valueOf((long) duration), 2, BigDecimal.ROUND_DOWN).divide(BigDecimal.valueOf(1000000), scale, BigDecimal.ROUND_DOWN).toString());
        if (TextUtils.isEmpty(trimPriceZeros)) {
            return null;
        }
        // Every numeric run in raw, including "," "|" and "." separators, is replaced by the
        // computed amount. For example, "$59.99" becomes "$4.99".
        return raw.replaceAll("\\d+([,|.]*\\d*)*", trimPriceZeros);
    }

    /**
     * Compares per-period prices, rounding half-up to 2 places at each division. For example,
     * 9,990,000 over 1 against 59,990,000 over 12 gives 4,999,166.67 / 9,990,000 ≈ 0.50, and 1 −
     * 0.50 times 100 gives "50%". A zero original price makes the second division throw
     * ArithmeticException.
     */
    public static String calcDiscountText(long originalPriceMicros, int originalDuration, long priceMicros, int duration) {
        String str = "";
        if (originalDuration <= 0 || duration <= 0) {
            return str;
        }
        BigDecimal originalPrice = BigDecimal.valueOf(originalPriceMicros).divide(BigDecimal.valueOf((long) originalDuration), 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal ratio = BigDecimal.valueOf(priceMicros).divide(BigDecimal.valueOf((long) duration), 2, BigDecimal.ROUND_HALF_UP).divide(originalPrice, 2, BigDecimal.ROUND_HALF_UP);
        StringBuilder sb = new StringBuilder();
        sb.append(BigDecimal.valueOf(1.0d - ratio.doubleValue()).multiply(BigDecimal.valueOf(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
        sb.append("%");
        return sb.toString();
    }
}
