/*
 * Helpers for price text. formatCurrency scales an amount in hundredths to whole units through
 * multiply2 and formats it as China-locale currency. It then passes the result through trimZeros,
 * which strips trailing zeros and a dangling decimal point.
 */
package com.dordeno.mobile.componnent.qviapservice.base.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public final class PriceFormatter {
    /**
     * Created on the first formatCurrency call and used only inside that synchronized method,
     * because a NumberFormat instance must not be shared between threads without a lock.
     */
    private static NumberFormat currencyFormat;

    public static String trimZeros(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Example: "¥12.50" becomes "¥12.5". "¥12.00" loses both zeros to give "¥12.", and the
            // next replace removes the dot to give "¥12".
            return text.replaceAll("0+?$", "")//去掉多余的0
                    .replaceAll("[.]$", "")//如最后一位是.则去掉
                    .trim();
        }
        // Null or empty input returns null, not an empty string.
        return null;
    }

    public static BigDecimal multiply2(double index1, double index2) {
        BigDecimal b1 = new BigDecimal(index1);
        BigDecimal b2 = new BigDecimal(index2);
        // Truncates to two decimals; 1999 × 0.01 gives 19.99.
        return b1.multiply(b2).setScale(2, BigDecimal.ROUND_DOWN);
    }

    /**
     * 分转元并按人民币格式输出
     *
     */
    public static synchronized String formatCurrency(long priceMicros) {
        if (currencyFormat == null) {
            currencyFormat = NumberFormat.getCurrencyInstance(Locale.CHINA);
        }
        return trimZeros(currencyFormat.format(multiply2(priceMicros, 0.01).doubleValue()));
    }
}
