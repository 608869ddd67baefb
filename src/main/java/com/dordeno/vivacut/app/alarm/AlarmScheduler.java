/*
 * Schedules, posts and opens the app's local reminder notifications, each identified by an integer
 * request code (4097, 4098, 4099, 4101). scheduleRequest computes a wall-clock trigger time for
 * the code and sets a one-shot AlarmManager broadcast with action
 * com.android.vivacut.alarm.receive, replacing any earlier alarm for that code. showNotification
 * posts the reminder for a code unless the app is in the foreground and attaches a click
 * broadcast. launchFromNotification turns a click into a JSON payload and starts SplashActivity
 * with it. One code selects the trigger time, extras, message text, click payload and notification
 * ID.
 */
package com.dordeno.vivacut.app.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dordeno.mobile.component.utils.DateUtils;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.alarm.util.AlarmStats;
import com.dordeno.vivacut.app.alarm.util.AlarmTimeUtils;
import com.dordeno.vivacut.app.alarm.util.AlarmUtils;
import com.dordeno.vivacut.app.alarm.util.PushTimeRecorder;
import com.dordeno.vivacut.app.splash.SplashActivity;
import com.dordeno.vivacut.router.app.alarm.AlarmRouter;

import java.util.Date;

import org.json.JSONObject;

public class AlarmScheduler {

    private Context mContext;
    private AlarmManager alarmManager;

    private static volatile AlarmScheduler instance;

    /**
     * The first call creates the scheduler; once the field is set, later calls return it and
     * ignore their context argument.
     */
    public static AlarmScheduler getInstance(Context context) {
        if (instance == null) {

            synchronized (AlarmScheduler.class) {
                instance = new AlarmScheduler(context);
            }
        }
        return instance;
    }

    private AlarmScheduler(Context context) {
        // Holding the application context rather than the caller's keeps the singleton from
        // retaining an activity.
        mContext = context.getApplicationContext();
        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    public void scheduleAlarm(long triggerTime, int requestCode) {

        //cancel the existing alarm of the same requestCode
        cancelRequest(requestCode);

        Intent intent = new Intent("com.android.vivacut.alarm.receive");
        intent.setPackage(mContext.getPackageName());

        putRequestExtras(intent, requestCode);

        // The request code is also the PendingIntent request code, and with the earlier cancel
        // each code has at most one pending alarm; FLAG_UPDATE_CURRENT makes a matching intent
        // carry the new extras.
        PendingIntent pendingI = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // RTC takes wall-clock epoch milliseconds and does not wake the device; any exception
            // from the system service is swallowed, so a failed schedule leaves no alarm and no
            // error.
            alarmManager.set(AlarmManager.RTC, triggerTime, pendingI);
        } catch (Exception e) {
        }
    }

    public void scheduleRequest(int requestCode) {
        long triggerTime = computeTriggerTime(requestCode);
        scheduleAlarm(triggerTime, requestCode);
    }

    public void cancelRequest(int requestCode) {
        Intent intent = new Intent("com.android.vivacut.alarm.receive");
        // must match the scheduled intent, which carries the package
        intent.setPackage(mContext.getPackageName());
        // Cancellation matches on action, package and request code only, so the extras added when
        // scheduling need not be repeated here.
        PendingIntent pendingI = PendingIntent.getBroadcast(mContext, requestCode, intent, 0);
        alarmManager.cancel(pendingI);
    }

    public void putRequestExtras(Intent intent, int requestCode) {
        intent.putExtra("alarm_request_code", requestCode);

        // The unexported-project URL is read from AlarmRouter at scheduling time, not when the
        // alarm fires.
        if (requestCode == 4099) {
            intent.putExtra("alarm_notification_data", AlarmRouter.getNoExportProjectUrl());
        }
    }

    public long computeTriggerTime(int requestCode) {

        // Fallback for unknown codes: Integer.MAX_VALUE as milliseconds is about 24.8 days after
        // the epoch, a time long past.
        long triggerTime = Integer.MAX_VALUE;

        if (4097 == requestCode) {
            // Reminder 4097: the normalized current date plus 14 days, at hour 20.
            triggerTime = AlarmTimeUtils.atHour(AlarmTimeUtils.addDays(DateUtils.normalizeDate(new Date()), 14), 20).getTime();
        } else if (4099 == requestCode) {
            // unexported project: next day at 20:00
            triggerTime = AlarmTimeUtils.atHour(AlarmTimeUtils.addDays(DateUtils.normalizeDate(new Date()), 1), 20).getTime();

        } else if (4098 == requestCode) {
            // new user: next morning at 9:00 if it is already evening, otherwise in two hours
            Date now = new Date();
            // At 19:30 the hour is 19, so the reminder moves to the next day at hour 9; at 18:59
            // it fires two hours later, at 20:59.
            if (AlarmTimeUtils.getHourOfDay(now) >= 19) {
                DateUtils.normalizeDate(new Date());
                triggerTime = AlarmTimeUtils.atHour(AlarmTimeUtils.addDays(now, 1), 9).getTime();
            } else {
                // 2 * 60 * 60 * 1000 = 7,200,000 ms, which fits in int before being added to the
                // long time.
                triggerTime = now.getTime() + 2 * 60 * 60 * 1000;  // 2 hours later
            }
        } else if (4101 == requestCode) {
            // Code 4101 fires 10,000 ms (10 seconds) from now.
            triggerTime = new Date().getTime() + 10 * 1000;
        }

        return triggerTime;
    }

    long getTriggerTime(int requestCode) {
        return computeTriggerTime(requestCode);
    }

    /**
     * Posts nothing while the app is in the foreground. Each code sets its own click extras,
     * records the post time through PushTimeRecorder (except 4101 and unknown codes), and 4099
     * also reports the unfinished-draft statistic.
     */
    public void showNotification(Context context, int requestCode, String data) {

        if (AlarmUtils.isAppInForeground(context)) {
            return;
        }

        String message = getNotificationContent(context, requestCode);
        String title = context.getResources().getString(R.string.app_name);
        Intent intent = new Intent("com.android.vivacut.alarm.click");
        intent.setPackage(context.getPackageName());
        intent.putExtra("alarm_notification_click", true);
        intent.putExtra("alarm_request_code", requestCode);

        // Request code of the click PendingIntent: 8193 for 4097 and other codes, 8195 for 4099,
        // 8194 for 4098, so each type gets its own click intent.
        int flag = 8193;

        if (4097 == requestCode) {
            PushTimeRecorder.recordPushReceiveTime();

        } else if (4099 == requestCode) {
            intent.putExtra("alarm_notification_data", data);
            flag = 8195;
            AlarmStats.reportUnfinishedSet();
            PushTimeRecorder.recordPushReceiveTime();

        } else if (4098 == requestCode) {
            flag = 8194;
            //have pushed
            AlarmPrefs.getInstance().setBoolean("pref_new_user_timestep", false);
            PushTimeRecorder.recordPushReceiveTime();
        }

        PendingIntent pendingI = PendingIntent.getBroadcast(context, flag, intent, 0);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title)
                .bigText(message);

        //notification icon
        int icon_disp = R.mipmap.ic_launcher;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon_disp = R.mipmap.ic_launcher;
        }

        // The second setDefaults replaces the first, so only the default sound is applied.
        Notification notification =
                new NotificationCompat
                        .Builder(context, "com.dordeno.vivacut.notification.default")
                        .setSmallIcon(icon_disp)
                        .setTicker(message)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentIntent(pendingI)
                        .setStyle(bigTextStyle)
                        .build();

        // From API 26 a notification needs an existing channel; creating the same channel id again
        // does not change an existing channel's importance, so repeating this on each post is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.dordeno.vivacut.notification.default", "Default", NotificationManager.IMPORTANCE_DEFAULT);

            nm.createNotificationChannel(notificationChannel);
        }
        // Using the request code as notification ID makes a new post of the same code replace the
        // earlier one.
        nm.notify(requestCode /* ID of notification */, notification);

    }

    void launchFromNotification(Context context, int requestCode, String data) {
        try {
            // A NoClassDefFoundError while building the payload or starting the activity is
            // printed and the click is dropped.
            String payload = buildPayload(requestCode, data);
            startSplashActivity(context, payload);

        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public static void startSplashActivity(Context context, String eventStr) {

        Intent splashIntent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets a non-activity context start the activity; MAIN plus LAUNCHER makes the
        // start look like a launcher tap, and the extras carry the payload and a local-click
        // marker.
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        splashIntent.setAction(Intent.ACTION_MAIN);
        splashIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        splashIntent.putExtra("event", eventStr);
        splashIntent.putExtra("PushService", "local_notify_click");
        context.startActivity(splashIntent);
    }

    /**
     * Maps codes to event numbers: 4097 → 1 with empty data, 4099 → 101, 4098 → 100; any other
     * code yields "{}".
     */
    private String buildPayload(int requestCode, String data) {
        if (4097 == requestCode) {
            return AlarmUtils.buildPayloadJson(1, "");
        } else if (4099 == requestCode) {
            return AlarmUtils.buildPayloadJson(101, data);
        } else if (4098 == requestCode) {
            return AlarmUtils.buildPayloadJson(100, data);
        }

        return new JSONObject().toString();
    }

    private String getNotificationContent(Context context, int requestCode) {
        // English fallback used for 4097 and any code without its own string resource.
        String message = "See how VivaCut inspires you and create your own video story.";
        if (4099 == requestCode) {
            message = context.getResources().getString(R.string.ve_tools_push_export_none_content);
        } else if (4098 == requestCode) {
            message = context.getResources().getString(R.string.ve_tools_push_new_user_content);
        }

        return message;
    }
}
