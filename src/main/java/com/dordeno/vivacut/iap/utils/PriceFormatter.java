package com.dordeno.vivacut.iap.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

public final class PriceFormatter {
    public static String trimPriceZeros(String str) {
        return TextUtils.isEmpty(str) ? null : (str.contains(".") ? str.replaceAll("0+?$", "").replaceAll("[.]$", "") : str).trim();
    }

    public static String formatPriceText(String str, long j, int i) {
        if (i <= 0) {
            return "";
        }
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        int i2 = (j / 1000000) > ((long) 1000) ? 0 : 2;
        String trimPriceZeros = trimPriceZeros(BigDecimal.valueOf(j).divide(BigDecimal.valueOf((long) i), 2, 1).divide(BigDecimal.valueOf(1000000), i2, 1).toString());
        if (TextUtils.isEmpty(trimPriceZeros)) {
            return null;
        }
        return str.replaceAll("\\d+([,|.]*\\d*)*", trimPriceZeros);
    }

    public static String calcDiscountText(long j, int i, long j2, int i2) {
        String str = "";
        if (i <= 0 || i2 <= 0) {
            return str;
        }
        BigDecimal divide = BigDecimal.valueOf(j).divide(BigDecimal.valueOf((long) i), 2, 4);
        BigDecimal divide2 = BigDecimal.valueOf(j2).divide(BigDecimal.valueOf((long) i2), 2, 4).divide(divide, 2, 4);
        StringBuilder sb = new StringBuilder();
        sb.append(BigDecimal.valueOf(1.0d - divide2.doubleValue()).multiply(BigDecimal.valueOf(100)).setScale(0, 4).toString());
        sb.append("%");
        return sb.toString();
    }
}
