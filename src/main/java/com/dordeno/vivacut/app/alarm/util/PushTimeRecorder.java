/*
 * Stores the current epoch-millisecond time as a string under pref_key_last_push_receive_time when
 * a local notification is posted.
 */
package com.dordeno.vivacut.app.alarm.util;

import com.dordeno.vivacut.app.alarm.AlarmPrefs;

public class PushTimeRecorder {

    /**
     * 发出通知时，保存通知发送时间点
     */
    public static void recordPushReceiveTime() {
        AlarmPrefs.getInstance().setString("pref_key_last_push_receive_time", System.currentTimeMillis() + "");
    }
}
