/*
 * Checks that bindClick routes a view's click to the callback's accept and throttles repeats. A
 * second click right after the first is dropped. Once 600 ms of main-looper time have passed, a
 * click goes through again.
 */
package com.dordeno.mobile.component.utils.click;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewClickHelperTest {
    @Test
    public void handsTheClickToTheMethodTheCallbackOverridesAndDropsADoubleTap() {
        View view = new View(RuntimeEnvironment.getApplication());
        List<Object> clicked = new ArrayList<>();
        ViewClickHelper.bindClick(new ViewClickHelper.ClickCallback<View>() {
            @Override
            public void accept(View v) {
                clicked.add(v);
            }
        }, view);
        view.performClick();
        // The immediate second click is swallowed by the throttle.
        view.performClick();
        assertEquals(1, clicked.size());
        // Advances Robolectric's main-looper clock; the third click only counts if the throttle
        // window is shorter than this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        assertEquals(2, clicked.size());
    }
}
