package com.dordeno.vivacut.iap.utils;

import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;

/**
 * Remote switches of the purchase pages.
 */
public final class IapUtils {

    private IapUtils() {
    }

    /**
     * The auto-trigger pro dialog shows only when the remote config "pro_auto_trigger" is 1; it is
     * off when no config is had.
     */
    public static boolean isAutoTriggerEnabled() {
        return TestAbConfigRouter.getIntConfig("pro_auto_trigger") == 1;
    }
}
