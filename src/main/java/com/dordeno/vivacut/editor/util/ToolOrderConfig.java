/*
 * Picks the editor tool order by the app's country code; each array holds the same six ids in a
 * different order, always ending with 100.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.vivacut.router.app.AppRouter;

public class ToolOrderConfig {
    /**
     * Used for any country code not matched below.
     */
    public static final int[] defaultOrder = {31, 32, 26, 28, 33, 100};
    public static final int[] usOrder = {31, 26, 32, 33, 28, 100};
    public static final int[] jpKrOrder = {26, 31, 32, 28, 33, 100};
    public static final int[] twOrder = {33, 26, 31, 28, 32, 100};
    public static final int[] thOrder = {33, 26, 28, 31, 32, 100};
    public static final int[] brOrder = {32, 31, 26, 28, 33, 100};
    /**
     * Same order as brOrder.
     */
    public static final int[] ruOrder = {32, 31, 26, 28, 33, 100};
    public static final int[] inOrder = {32, 26, 31, 28, 33, 100};

    /**
     * Compares the code exactly and case-sensitively; JP and KR share one order, and the shared
     * array itself is returned, not a copy.
     */
    public static int[] getToolOrder() {
        if ("US".equals(AppRouter.getCountryCode())) {
            return usOrder;
        } else if ("JP".equals(AppRouter.getCountryCode()) || "KR".equals(AppRouter.getCountryCode())) {
            return jpKrOrder;
        } else if ("TW".equals(AppRouter.getCountryCode())) {
            return twOrder;
        } else if ("TH".equals(AppRouter.getCountryCode())) {
            return thOrder;
        } else if ("BR".equals(AppRouter.getCountryCode())) {
            return brOrder;
        } else if ("RU".equals(AppRouter.getCountryCode())) {
            return ruOrder;
        } else if ("IN".equals(AppRouter.getCountryCode())) {
            return inOrder;
        }
        return defaultOrder;
    }
}
