/*
 * Applies RecyclerView settings for smoother scrolling and reports low-end devices through
 * DeviceUtils.
 */
package com.dordeno.mobile.component.utils.performance;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import com.dordeno.mobile.component.utils.device.DeviceUtils;

/** List settings for smooth scrolling. */
public class PerformanceUtils {
    public static void optimizeRecyclerView(RecyclerView recyclerView) {
        // Item changes then don't trigger a relayout of the list itself.
        recyclerView.setHasFixedSize(true);
    }

    public static void optimizeRecyclerViewCache(RecyclerView recyclerView) {
        // Keeps 20 off-screen item views for reuse without rebinding.
        recyclerView.setItemViewCacheSize(20);
    }

    public static boolean isLowPerformanceDevice(Context context) {
        return DeviceUtils.isLowEndDevice(context);
    }
}
