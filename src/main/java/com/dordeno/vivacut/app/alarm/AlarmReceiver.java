package com.dordeno.vivacut.app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts that AlarmScheduler sends: a fired alarm shows its notification, and a
 * tapped notification opens the app with the alarm's todo code.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int requestCode = intent.getIntExtra("alarm_request_code", 0);
        String data = intent.getStringExtra("alarm_notification_data");
        AlarmScheduler scheduler = AlarmScheduler.getInstance(context);
        if ("com.android.vivacut.alarm.receive".equals(intent.getAction())) {
            scheduler.showNotification(context, requestCode, data);
        } else if ("com.android.vivacut.alarm.click".equals(intent.getAction())) {
            scheduler.launchFromNotification(context, requestCode, data);
        }
    }
}
