package com.dordeno.xiaoying.sdk.utils;

public class NumberUtils {
    /** value as a share of total in unit steps: getRatio(50, 200, 10000) is 2500. */
    public static int getRatio(int value, int total, int unit) {
        return total == 0 ? 0 : (int) ((long) value * unit / total);
    }
}
