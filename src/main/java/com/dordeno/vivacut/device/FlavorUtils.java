package com.dordeno.vivacut.device;

import com.dordeno.vivacut.router.device.DeviceUserRouter;

/**
 * The build flavor, as the device router reports it.
 */
public class FlavorUtils {

    /** True for the domestic flavor. */
    public static boolean isDomeFlavor() {
        return DeviceUserRouter.isDomeFlavor();
    }
}
