/*
 * Runs the tutorial centre under Robolectric against a local routed server that is started before
 * each test and stopped after it. Each test opens the centre through TutorialLauncher and takes
 * the activity intent that Robolectric recorded. It then builds TutorialActivity from that intent.
 * The tests check that the list fills with the server's categories, that closing the More page and
 * then pressing back finishes the activity, and that recreating the activity leaves a single child
 * in the root container.
 */
package com.ixnoria.cut.biz.tutorial;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.ixnoria.cut.biz.tutorial.activity.TutorialActivity;
import com.ixnoria.cut.biz.tutorial.fragment.MoreTutorialFragment;
import com.ixnoria.cut.biz.tutorial.launcher.TutorialLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's tutorial button opens the tutorial centre, which lists the lesson categories that
 * the server serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TutorialCentreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of starting the server and opening any screen.
        AppContextHolder.setApp(app);
        server = PlatformTestSupport.startRoutedServer();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so each test gets a server of its own.
        server.stop();
    }

    @Test
    public void tutorialCentreListsLessonCategories() throws Exception {
        TutorialLauncher.open(app);
        // Robolectric records the activity launch instead of performing it; the intent is taken
        // from that record.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), started.getComponent().getClassName());

        // setup() takes the activity through creation up to resumed and visible, so its content
        // view exists before the list is looked up.
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.content);
        // The list fills asynchronously after the server answers, so the test polls until an
        // adapter exists and holds exactly two items.
        PlatformTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Robolectric does not lay views out on its own; measuring (0 means an unspecified spec)
        // and laying out at 1080 by 1920 is what gives the RecyclerView child views, so that
        // getChildAt(0) works.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView first = list.getChildAt(0).findViewById(R.id.primary_title);
        assertEquals("Getting started", first.getText().toString());
    }

    /** A category's page closed by its X leaves the centre at the next back press. */
    @Test
    public void backAfterClosingACategoryLeavesTheCentre() throws Exception {
        TutorialLauncher.open(app);
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View window = activity.getWindow().getDecorView();
        // The window is redrawn on each poll because the "More" text only shows up once the data
        // has loaded and the views have been laid out.
        PlatformTestSupport.await(() -> {
            EditorTestScreen.drawWindow(window);
            return EditorTestScreen.withText(window, "More") != null;
        });
        EditorTestScreen.tap(EditorTestScreen.withText(window, "More"));
        // Runs the main-looper work posted within one second of simulated time, so the fragment
        // transaction has completed before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment more = activity.getSupportFragmentManager().findFragmentById(R.id.root);
        assertTrue(more instanceof MoreTutorialFragment);
        EditorTestScreen.tap(more.getView().findViewById(R.id.close));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the category page has been closed, a single back press must finish the activity
        // rather than go to another page.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Turning the device keeps one lesson list on the screen. */
    @Test
    public void turningTheDeviceKeepsOneList() throws Exception {
        TutorialLauncher.open(app);
        // recreate() destroys the activity and builds it again, as a rotation does; the root must
        // still hold exactly one child and not a second copy.
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, shadowOf(app).getNextStartedActivity()).setup().recreate().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.root)).getChildCount());
    }
}
