/*
 * Builds Glide's MemorySizeCalculator from device facts. It sets the memory cache screens from the
 * API level, scales both memory-cache multipliers by the share of RAM above the low-memory
 * threshold, and picks the bitmap pool screens by API level and device class. When ActivityManager
 * or valid memory info is unavailable, the builder's other defaults are kept. A null context
 * yields null.
 */
package com.dordeno.vivacut.app.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.dordeno.mobile.component.utils.device.DeviceLevelUtils;

public class GlideConfigFactory {

    public static MemorySizeCalculator createGlideConfig(Context context) {
        if (context == null) {
            return null;
        }

        MemorySizeCalculator.Builder builder = new MemorySizeCalculator.Builder(context);
        // 1 screen below API 23 (M), 2 otherwise.
        builder.setMemoryCacheScreens(getDecodeParallelism());
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return builder.build();
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        // This keeps the ratio below positive and avoids dividing by zero.
        if (memoryInfo.totalMem <= 0 || memoryInfo.totalMem - memoryInfo.threshold <= 0) {
            return builder.build();
        }

        // share of the total memory that lies above the low-memory threshold
        float ratio = (float) (memoryInfo.totalMem - memoryInfo.threshold) / (memoryInfo.totalMem);
        // With totalMem 4 GB and threshold 1 GB, the ratio is 0.75, giving 0.2475 for low memory
        // and 0.3 as the normal multiplier.
        builder.setLowMemoryMaxSizeMultiplier(ratio * 0.33f);
        builder.setMaxSizeMultiplier(ratio * 0.4f);
        builder.setBitmapPoolScreens(getBitmapPoolMultiplier(context));

        return builder.build();
    }

    /**
     * 1 screen on API 26 (O) and up; before that, 2 on low-memory devices and 4 otherwise.
     */
    private static int getBitmapPoolMultiplier(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return 1;
        }
        if (DeviceLevelUtils.isLowMemoryDevice(context)) {
            return 2;
        } else {
            return 4;
        }
    }

    private static int getDecodeParallelism() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1;
        }
        return 2;
    }
}
