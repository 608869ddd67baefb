/*
 * Chooses one of several fixed six-number orderings from the country code that AppRouter reports,
 * falling back to defaultOrder for any other code. Each list holds the same values 26, 28, 31, 32
 * and 33 in a different order, always followed by 100.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.vivacut.router.app.AppRouter;

public class CountryOrderUtils {

    public static final int[] defaultOrder = new int[] {
            31, 32, 26, 28, 33, 100
    };

    public static final int[] usOrder = new int[] {
            31, 26, 32, 33, 28, 100
    };

    public static final int[] jpKrOrder = new int[] {
            26, 31, 32, 28, 33, 100
    };

    public static final int[] twOrder = new int[] {
            33, 26, 31, 28, 32, 100
    };

    public static final int[] thOrder = new int[] {
            33, 26, 28, 31, 32, 100
    };

    /**
     * brOrder and ruOrder hold identical values.
     */
    public static final int[] brOrder = new int[] {
            32, 31, 26, 28, 33, 100
    };

    public static final int[] ruOrder = new int[] {
            32, 31, 26, 28, 33, 100
    };

    public static final int[] inOrder = new int[] {
            32, 26, 31, 28, 33, 100
    };

    /**
     * Tests the code case by case: "KR" takes jpKrOrder, and "FR" or a null code takes
     * defaultOrder, since equals on a literal is false for null. The shared static array itself is
     * returned, so writing to it changes the order every later caller gets.
     */
    public static int[] getCountryOrder() {
        int[] resultOrder;
        if ("US".equals(AppRouter.getCountryCode())) {
            resultOrder = usOrder;
        } else if ("JP".equals(AppRouter.getCountryCode()) || "KR".equals(AppRouter.getCountryCode())) {
            resultOrder = jpKrOrder;
        } else if ("TW".equals(AppRouter.getCountryCode())) {
            resultOrder = twOrder;
        } else if ("TH".equals(AppRouter.getCountryCode())) {
            resultOrder = thOrder;
        } else if ("BR".equals(AppRouter.getCountryCode())) {
            resultOrder = brOrder;
        } else if ("RU".equals(AppRouter.getCountryCode())) {
            resultOrder = ruOrder;
        } else if ("IN".equals(AppRouter.getCountryCode())) {
            resultOrder = inOrder;
        } else {
            resultOrder = defaultOrder;
        }
        return resultOrder;
    }
}
