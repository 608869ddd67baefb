package com.dordeno.xiaoying.sdk.utils.keyframe;

import android.os.Build;

/** The device's graphics chip as the build names it (its board platform). */
public class GpuInfoHelper {
    public static String getGpuModel() {
        return Build.HARDWARE;
    }
}
