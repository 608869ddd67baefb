/*
 * Covers the alarms that AlarmRouter schedules. Each test schedules through the router and takes
 * the alarm from Robolectric's alarm manager shadow. It then delivers the alarm's saved broadcast
 * by hand instead of waiting for its time. The list of running processes given to the
 * ActivityManager shadow is what separates background from front: empty lets notification 4098
 * show, and a foreground entry for the app's package drops it. The notification's content intent
 * is delivered the same way to check where a tap leads.
 */
package com.dordeno.vivacut.app.alarm;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.router.RouteTable;
import com.dordeno.vivacut.router.app.alarm.AlarmRouter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new-user alarm that the editor schedules fires, its notification shows while the app
 * is in the background, and a tap on it opens the app with todo code 100 (the lesson).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewUserAlarmTest {
    /**
     * A plain Application, as the Config asks, so the app's own start does not run; schedule sets
     * up the context holder and the routes itself.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The scheduler keeps the first Application it sees; each test runs in a new one. */
    @Before
    public void resetScheduler() throws Exception {
        java.lang.reflect.Field instance = AlarmScheduler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * requestCode only picks the router call: 4098 schedules the new-user alarm, and any other
     * value schedules the unexported-project alarm. The result is the alarm the shadow reports
     * next, or null when none was set.
     */
    private ShadowAlarmManager.ScheduledAlarm schedule(int requestCode) {
        AppContextHolder.setApp(app);
        RouteTable.register();
        if (requestCode == 4098) {
            AlarmRouter.setNewUserAlarm(app);
        } else {
            AlarmRouter.setProjectUnExportAlarm(app);
        }
        return shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    }

    /**
     * The broadcast is only queued; idling the main looper runs the receiver before the caller
     * asserts.
     */
    private void deliver(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newUserAlarmShowsNotificationAndOpensLesson() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = schedule(4098);
        assertNotNull(alarm);
        // With no running processes listed, the app's process is not found in front.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());

        // alarm.operation is the PendingIntent that was set; its saved intent is broadcast
        // directly, standing for the alarm firing.
        deliver(shadowOf(alarm.operation).getSavedIntent());

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The notification is looked up by id 4098, the same number as the new-user request code.
        Notification notification = shadowOf(nm).getNotification(4098);
        assertNotNull(notification);
        assertEquals(app.getString(R.string.ve_tools_push_new_user_content),
                shadowOf(notification).getContentText().toString());
        // The pref is read with a default of true, so false means the firing stored it.
        assertFalse(AlarmPrefs.getInstance().getBoolean("pref_new_user_timestep", true));

        // The tap goes through a broadcast too; the Activity it starts is then taken from the
        // application shadow.
        deliver(shadowOf(notification.contentIntent).getSavedIntent());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dordeno.vivacut.app.splash.SplashActivity", started.getComponent().getClassName());
        assertEquals(100, new JSONObject(started.getStringExtra("event")).getInt("a"));
    }

    @Test
    public void alarmWhileAppIsInFrontIsDropped() {
        ShadowAlarmManager.ScheduledAlarm alarm = schedule(4098);
        // The process is named after the app's package, with pid 1 and an empty package list.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ArrayList<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(front);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);

        deliver(shadowOf(alarm.operation).getSavedIntent());

        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(4098));
    }

    @Test
    public void unexportedProjectAlarmIsSetForTomorrowAtEight() {
        // 4099 takes the unexported-project branch of schedule.
        ShadowAlarmManager.ScheduledAlarm alarm = schedule(4099);
        // Expected trigger: tomorrow, local time, at 20:00:00.000, with smaller fields zeroed to
        // match exactly.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, 1);
        expected.set(Calendar.HOUR_OF_DAY, 20);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), alarm.triggerAtTime);
    }
}
