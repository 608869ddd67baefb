/*
 * Sends the hot-start launch duration, together with LaunchTimer's per-step timings, to
 * UserBehaviorLog, skipping launches that were fast enough.
 */
package com.dordeno.vivacut.app.launch;

import com.dordeno.xiaoying.common.UserBehaviorLog;

import java.util.HashMap;

public class LaunchTimeReporter {
    public static volatile boolean reported = false;

    /**
     * 汇报热启动时间信息
     */
    public static void reportHotStart() {
        // Once the flag is set, later calls return at once, so only the first hot start is timed.
        if (!reported) {
            reported = true;
            long launchTime = LaunchTimer.endTiming("hot_start");
            // endTiming gives -1 if hot_start was never marked; otherwise 2500 ms plus a base of
            // 1200 gives 3700, which passes the 3000 ms limit below.
            launchTime += LaunchTimer.baseLaunchTime;
            HashMap<String, String> launchSteps = LaunchTimer.getSteps();
            reportLaunchTime(launchTime, launchSteps);
        }
    }

    /**
     * @param launchTime  启动时长
     * @param launchSteps key为步骤指示，value为该步骤时长；key带有序号
     */
    private static void reportLaunchTime(long launchTime, HashMap<String, String> launchSteps) {
        // Launches of 3000 ms or less are not sent.
        if (launchTime <= 3000) {
            return;
        }

        HashMap<String, String> params = new HashMap<>(1);
        params.put("launchTime", String.valueOf(launchTime));
        params.putAll(launchSteps);

        UserBehaviorLog.onAliEvent("Dev_Event_Launch_Time_detail_7_17_1_3", params);
    }
}
