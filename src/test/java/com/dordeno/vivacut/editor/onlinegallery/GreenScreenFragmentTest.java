/*
 * Runs the gallery's green-screen page against the local API server. setUp also starts the app
 * through VideoTrimActivityTest's helper, opens the template database and moves RxJava's io work
 * onto the calling thread; tearDown undoes the scheduler change and stops the server. The test
 * opens GalleryActivity with the intent that launchGallery starts for a result, adds the page, and
 * waits for its tabs and clips. It then taps a clip's cover and checks that the board holds one
 * selection and the download folder one non-empty file.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.trim.VideoTrimActivityTest;
import com.dordeno.vivacut.gallery.GalleryActivity;
import com.dordeno.vivacut.gallery.board.MediaBoardView;
import com.dordeno.vivacut.router.gallery.GalleryRouter;
import com.dordeno.vivacut.editor.EditorTestScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery's green-screen page lists the server's green-screen clips by category; a
 * tapped clip downloads and goes into the gallery's selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GreenScreenFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startServer();
        VideoTrimActivityTest.startApp(app);
        TemplateDbManager.getInstance().init(app);
        // With the trampoline, io work runs on the thread that subscribes, so downloads and
        // queries finish inside the looper runs that await drives.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Resetting the plugins gives later tests the real io scheduler back.
        RxJavaPlugins.reset();
        server.stop();
    }

    @Test
    public void tappedClipDownloadsIntoTheSelection() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        GalleryRouter.LAUNCHER.launchGallery(home, null, 103, "home");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        Fragment page = GreenScreenFragment.newInstance("clip_add", "");
        gallery.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView tabs = page.getView().findViewById(R.id.online_gallery_class);
        RecyclerView clips = page.getView().findViewById(R.id.online_gallery_rec);
        // The clip list fills only after the server's response, so the first row is awaited before
        // the tabs are checked.
        await(() -> clips.getChildCount() == 1);
        assertEquals("Effects", ((TextView) tabs.getChildAt(0).findViewById(R.id.editor_online_tab)).getText().toString());
        assertEquals(2, tabs.getAdapter().getItemCount());

        clips.getChildAt(0).findViewById(R.id.green_screen_cover).performClick();
        MediaBoardView board = gallery.findViewById(R.id.board_view);
        await(() -> board.getSelectedMediaMissionCount() == 1);
        File dir = new File(GreenScreenHelper.Companion.getDirPath());
        // Exactly one file in the folder means the tap downloaded a single clip; the next line
        // checks it is not empty.
        assertEquals(1, dir.list().length);
        assertTrue(new File(dir, dir.list()[0]).length() > 0);
    }

    /** Runs the main looper, its clock moving on, until the condition holds (at most 20 s). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked once more after the wait, so the test fails here if it still
        // does not hold.
        EditorTestScreen.waitFor(condition, Duration.ofMillis(100));
        assertTrue(condition.getAsBoolean());
    }
}
