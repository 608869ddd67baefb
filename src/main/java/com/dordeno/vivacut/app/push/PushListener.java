/*
 * Turns each push message into a system notification whose tap opens SplashActivity with the
 * message's "event" and a "PushService" source marker. The notification id comes from the title's
 * push type, or from a counter for unknown types, and also serves as the PendingIntent request
 * code.
 */
package com.dordeno.vivacut.app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.splash.SplashActivity;
import java.util.Map;

/** Shows a delivered push message as a notification; a tap starts the app with the message's todo ("event"). */
public class PushListener implements com.dordeno.mobile.component.push.PushCallback {
    private static final String CHANNEL = "com.dordeno.vivacut.notification.default";
    /** Ids for pushes of no known type, above the type codes, one a push so none replaces another. */
    private int nextOtherId = 100;

    @Override
    public void onMessage(String title, Map<String, String> data) {
        Context context = AppContextHolder.getApp();
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK is needed to start an activity from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("event", data == null ? null : data.get("event"));
        intent.putExtra("PushService", "push_notify_click");
        int id = PushHelper.findPushTypeCode(title);
        // Known types reuse their code, so a second push of the same type replaces the first.
        // Unknown types take 100, 101 and so on.
        if (id == -1) {
            id = nextOtherId++;
        }
        // Using the id as request code keeps one PendingIntent per notification. UPDATE_CURRENT
        // refreshes its extras when a type's id is reused.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so this runs on every
            // message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Default", NotificationManager.IMPORTANCE_DEFAULT));
        }
        String text = data == null ? null : data.get("content");
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build());
    }
}
