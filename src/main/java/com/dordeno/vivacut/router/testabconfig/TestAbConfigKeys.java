/*
 * String constants naming A/B config keys, grouped in the nested Keys class;
 * TestAbConfigRouter.shouldFinishOnExit reads landingPage.
 */
package com.dordeno.vivacut.router.testabconfig;

public class TestAbConfigKeys {
    public static class Keys {
        public static String tipShowOrNot = "tip_show_or_not";
        public static String landingPage = "landing_page";
        public static String shareUnlockSwitcher = "share_unlock_switcher";
    }
}
