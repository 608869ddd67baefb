/*
 * Float closeness with an inclusive tolerance: isClose(1f, 1.5f, 0.5f) is true.
 */
package com.dordeno.xiaoying.sdk.utils;

public class MathUtils {
    public static boolean isClose(float a, float b, float tolerance) {
        return Math.abs(a - b) <= tolerance;
    }
}
