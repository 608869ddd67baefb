/*
 * Money-text helpers for subscription offers that work on prices in micros, millionths of a
 * currency unit. formatPriceText divides a total price by its period count and writes the result
 * over the digits of a store price string; it uses trimTrailingZeros to drop empty decimals.
 * discountPercent compares two per-period prices.
 */
package com.dordeno.vivacut.iap.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public final class PriceFormat {
    public static String trimTrailingZeros(String price) {
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        if (price.contains(".")) {
            // The lazy quantifier still has to reach the end of the string, so it strips every
            // trailing zero: "5.00" becomes "5." and the next line makes it "5". A price without a
            // dot, such as "100", keeps its zeros.
            price = price.replaceAll("0+?$", "");
            price = price.replaceAll("[.]$", "");
        }

        return price.trim();
    }

    public static String formatPriceText(String raw, long priceMicros, int duration) {
        if (duration <= 0) {
            return "";
        }
        if (TextUtils.isEmpty(raw)) {
            return null;
        }

        BigDecimal price = BigDecimal.valueOf(priceMicros);
        BigDecimal dur = BigDecimal.valueOf(duration);
        int scale;
        // 大于 1000 货币就不要保留小数点可能好看些
        if (priceMicros / 1000000 > 1000) {
            scale = 0;
        } else {
            scale = 2;
        }
        BigDecimal discount = price.divide(dur, 2, BigDecimal.ROUND_DOWN)
                // 总价单位是按微单位的，得除以 1000000
                .divide(BigDecimal.valueOf(1000000), scale, BigDecimal.ROUND_DOWN);
        String disPrice = trimTrailingZeros(discount.toString());
        if (TextUtils.isEmpty(disPrice)) {
            return null;
        }
        // Every digit group in the raw text is replaced, including the separators inside it;
        // "$29.99" with disPrice "5" becomes "$5".
        return raw.replaceAll("\\d+([,|.]*\\d*)*", disPrice);

    }

    public static String discountPercent(long originalPriceMicros, int originalDuration, long priceMicros, int duration) {
        if (originalDuration <= 0 || duration <= 0) {
            return "";
        }
        BigDecimal originalPrice = BigDecimal.valueOf(originalPriceMicros).divide(BigDecimal.valueOf(originalDuration), 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal price = BigDecimal.valueOf(priceMicros).divide(BigDecimal.valueOf(duration), 2, BigDecimal.ROUND_HALF_UP);
        // The ratio is rounded to two places before it is subtracted from 1, so the result always
        // moves in whole-percent steps.
        BigDecimal percent = BigDecimal.valueOf(1.0 - price.divide(originalPrice, 2, BigDecimal.ROUND_HALF_UP).doubleValue());
        BigDecimal off = percent.multiply(BigDecimal.valueOf(100L)).setScale(0, BigDecimal.ROUND_HALF_UP);
        return off.toString() + "%";
    }
}
