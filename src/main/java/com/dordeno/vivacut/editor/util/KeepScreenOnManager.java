/*
 * Counts keep-screen-on requests per Activity, so FLAG_KEEP_SCREEN_ON stays on a window until each
 * request has been released. The method is synchronized on the class because the count map is
 * shared static state.
 */
package com.dordeno.vivacut.editor.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeepScreenOnManager {

    // Request count per activity; the flag is cleared once the count drops to zero.
    private static Map<Integer, Integer> windowFlagCounts = new LinkedHashMap();

    public static synchronized void setKeepScreenOn(boolean keepScreenOn, Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        try {
            // The count is keyed by the activity's hashCode.
            int hashCode = activity.hashCode();
            Integer flagCount = windowFlagCounts.get(hashCode);
            if (flagCount == null) {
                flagCount = 0;
            }
            if (keepScreenOn) {
                flagCount += 1;
            } else {
                flagCount -= 1;
            }
            // Two true calls give 2 and keep the flag; one false gives 1, still on; a second false
            // gives 0, clears the flag and drops the entry. A false with no entry gives -1, which
            // also clears and stores nothing, so counts never stay negative.
            if (flagCount > 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                windowFlagCounts.put(hashCode, flagCount);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                windowFlagCounts.remove(hashCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
