package com.dordeno.mobile.component.utils.device;

import android.app.ActivityManager;
import android.content.Context;

/** A low-end device: the system reports low RAM, or the device has under 2 GB of memory. */
public class DeviceUtils {
    public static boolean isLowEndDevice(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return manager.isLowRamDevice() || (info.totalMem > 0 && info.totalMem < 2L * 1024 * 1024 * 1024);
    }
}
