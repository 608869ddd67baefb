package com.dordeno.mobile.component.utils.device;

import android.content.Context;

/** A low-memory device, as {@link DeviceUtils#isLowEndDevice}. */
public class DeviceLevelUtils {
    public static boolean isLowMemoryDevice(Context context) {
        return DeviceUtils.isLowEndDevice(context);
    }
}
