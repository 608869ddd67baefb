/*
 * Keeps process-wide launch timing in static state: named start marks that endTiming measures, and
 * a chain of main-thread steps, each timed from the previous step or from the last markStart.
 */
package com.dordeno.vivacut.app.launch;

import android.os.Looper;

import java.util.HashMap;

public class LaunchTimer {
    private static HashMap<String, Long> startTimes = new HashMap(); // 记录开始时间的 Map
    public static long baseLaunchTime = 0;

    private static HashMap<String, String> stepLogs = new HashMap(); // 存储 步骤日志的 Map
    private static long lastStepTime = 0; // 上一步的时间戳

    private static long stepIndex = 0; // 当前 步骤 的索引

    /**
     * 记录开始时间
     *
     * @param tag 一个唯一标识，用于标识该计时任务
     */
    public static void markStart(String tag) {
        // Also resets the step clock, so the next recordStep measures from this mark; a repeated
        // tag overwrites its earlier start.
        lastStepTime = System.currentTimeMillis();
        startTimes.put(tag, lastStepTime);
    }

    /**
     * 结束计时
     *
     * @param tag 一个唯一标识，用于标识该计时任务
     * @return 返回计时结果，单位为毫秒
     */
    public static long endTiming(String tag) {
        long endTime = System.currentTimeMillis();
        Long startTime = startTimes.get(tag);
        if (startTime == null) {
            return -1;
        }
        // Removing the tag makes a second endTiming for it return -1.
        startTimes.remove(tag);
        return endTime - startTime;
    }


    /**
     * 记录当前步骤
     *
     * @param step 步骤名
     */
    public static void recordStep(String step) {
        // 只在主线程记录步骤
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Before any markStart, lastStepTime is 0, so the first step would record the full epoch
        // time in milliseconds.
        long time = now - lastStepTime;
        // The index prefix keeps repeated names apart: after markStart at 1000, steps named a at
        // 1150 and at 1400 are stored as 0_a=150 and 1_a=250.
        String key = stepIndex + "_" + step;
        stepLogs.put(key, String.valueOf(time));
        stepIndex++;
        lastStepTime = now;
    }

    /**
     * 获取所有步骤的日志
     *
     * @return 返回 Map 类型的日志
     */
    public static HashMap<String, String> getSteps() {
        // Returns a copy, so the caller can change the map without touching stepLogs.
        return new HashMap<>(stepLogs);
    }
}
