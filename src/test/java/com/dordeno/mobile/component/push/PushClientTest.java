/*
 * Tests the push client's quiet-hours gate and its tag reporting. init configures a 21:00 to 8:30
 * window, a listener that collects delivered titles and an event reporter that collects event
 * names. onMessage takes the time as a Calendar so the window can be probed at exact minutes. A
 * message inside the window returns false, isn't delivered and reports a Push_Quiet_Hold event.
 */
package com.dordeno.mobile.component.push;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The push component's own rules, set up as PushHelper does: quiet hours 21:00-8:30 hold messages
 * back, and tags are reported once per change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClientTest {
    private final List<String> events = new ArrayList<>();
    private final List<String> delivered = new ArrayList<>();

    /**
     * Called at the start of each test and re-inits the static client with this instance's lists.
     */
    private void init() {
        PushClient.init(RuntimeEnvironment.getApplication(), new PushConfig.Builder()
                .setTimeRange(new PushConfig.TimeRange(21, 0, 8, 30))
                .setPushListener(new PushCallback() {
                    @Override
                    public void onMessage(String title, java.util.Map<String, String> data) {
                        delivered.add(title);
                    }
                })
                .setEventReporter((name, map) -> events.add(name))
                .build());
    }

    /**
     * Keeps today's date and the current seconds; only the hour and minute are set.
     */
    private static Calendar at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    @Test
    public void quietHoursRunOverMidnight() {
        init();
        // 23:10 lies after the 21:00 start and 8:29 before the 8:30 end, so both are held. 8:30
        // itself and 20:59 are delivered, so the window ends at 8:30 and still excludes 20:59.
        assertFalse(PushClient.onMessage("late", Collections.emptyMap(), at(23, 10)));
        assertFalse(PushClient.onMessage("early", Collections.emptyMap(), at(8, 29)));
        assertTrue(PushClient.onMessage("day", Collections.emptyMap(), at(8, 30)));
        assertTrue(PushClient.onMessage("evening", Collections.emptyMap(), at(20, 59)));
        assertEquals(List.of("day", "evening"), delivered);
        assertEquals(List.of("Push_Quiet_Hold", "Push_Quiet_Hold"), events);
    }

    @Test
    public void tagsAreReportedOncePerChange() {
        init();
        PushUserTagInfo info = new PushUserTagInfo.Builder("15", "key", "dev1", "HK", null).build();
        // Calling again with the same info reports nothing, as the tags are unchanged. The third
        // call adds user id 7 and tag top100, a change, so there are two Push_Set_Tag events in
        // all.
        PushClient.setTag(RuntimeEnvironment.getApplication(), info);
        PushClient.setTag(RuntimeEnvironment.getApplication(), info);
        LinkedHashSet<String> tags = new LinkedHashSet<>(List.of("top100"));
        PushClient.setTag(RuntimeEnvironment.getApplication(),
                new PushUserTagInfo.Builder("15", "key", "dev1", "HK", null).setUserId("7").setTags(tags).build());
        assertEquals(List.of("Push_Set_Tag", "Push_Set_Tag"), events);
        // The reported tag string ends with the user id and the tags, joined by bars.
        assertTrue(PushClient.getTags().endsWith("|7|top100"));
    }
}
