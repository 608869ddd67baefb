/*
 * Keeps an activity's window on for as long as more lock requests than unlock requests have been
 * made for it. The counts are kept per activity in a static map keyed by the activity's hash code.
 */
package com.dordeno.vivacut.editor.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScreenWakeLock {

    /**
     * Holds only positive counts; an entry is removed as soon as its count falls to zero or below.
     */
    private static Map<Integer, Integer> windowFlagCounts = new LinkedHashMap();

    /**
     * 这里使用计数器的目的是防止出现以下问题：
     * 如果有一个场景：A页面需要防息屏；触发 B页面出现，那么按照 B页面进入之前先把防息屏关掉，
     * 进入 B页面后，到离开时才把防息屏加上，这里出现一个情况，进入 B页面后，B页面没有把息屏的flag加上。
     * 退出 B页面，A页面获取不到防息屏提醒，会出现 A页面需要加上防息屏，但是现在没有了导致出现问题可能性。
     *
     * @param lock 对应的 Window的防息屏状态
     * @param activity 对应的 Activity
     */
    public synchronized static void updateKeepScreenOn(boolean lock, Activity activity) {
        if (null == activity) {
            return;
        }
        final Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        try {
            int code = activity.hashCode();
            Integer count = windowFlagCounts.get(code);
            if (count == null) {
                count = 0;
            }
            // 保存当前进入的时候的一个状态
            if (lock) {
                count++;
            } else {
                count--;
            }
            // Example: lock, lock, unlock leaves a count of 1 with the flag on, and a further
            // unlock clears the flag. An unlock with no stored count clears the flag and stores
            // nothing, so the next lock starts again from 1.
            if (count > 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                windowFlagCounts.put(code, count);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                windowFlagCounts.remove(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
