package com.dordeno.vivacut.app.push;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.dordeno.mobile.component.push.PushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Pushes of no known type that arrive one after the other each keep a notification of their own. */
@RunWith(RobolectricTestRunner.class)
public class PushListenerTest {

    @Test
    public void twoUnknownPushesMakeTwoNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the push client outlives a test (another test sets its own listener): set it up again as the app's start does
        Field initialized = PushHelper.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        PushHelper.initPush(app);

        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        PushClient.onMessage("Summer sale", Map.of("content", "Half price"), noon);
        PushClient.onMessage("New templates", Map.of("content", "Ten new"), noon);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }
}
