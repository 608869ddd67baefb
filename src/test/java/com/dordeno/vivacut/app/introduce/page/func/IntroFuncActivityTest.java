/*
 * Builds the first-run carousel, lets the main looper run seven seconds of posted work, then taps
 * the button that has become visible, checking that the seen-flag is set, the carousel finishes
 * and Home is started.
 */
package com.dordeno.vivacut.app.introduce.page.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import com.dordeno.vivacut.app.AppPrefsKt;
import com.dordeno.vivacut.app.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-run carousel shows its pages, then its button, which leads to the home page. */
@RunWith(RobolectricTestRunner.class)
public class IntroFuncActivityTest {
    @Test
    public void theUseButtonAppearsAfterThePagesAndOpensHome() {
        IntroFuncActivity activity = Robolectric.buildActivity(IntroFuncActivity.class).setup().get();
        View use = activity.findViewById(R.id.use);
        // The banner holds five pages, and the button stays invisible until the looper has run.
        assertEquals(5, activity.banner.getAdapter().getCount());
        assertEquals(View.INVISIBLE, use.getVisibility());
        // idleFor advances the paused main looper's clock and runs every task due within 7 s,
        // which is when the button turns visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        assertTrue(AppPrefsKt.isFuncIntroShow());
        assertTrue(activity.isFinishing());
        assertEquals("com.dordeno.vivacut.app.home.HomePageActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
