/*
 * Drives Home under Robolectric with storage granted. Every request for Rx's io scheduler gets one
 * shared TestScheduler, so background work runs only when a test advances it, and the handler is
 * reset after each test. One test checks Home's main views and that the create entry starts the
 * gallery. The other hands Home a shared zip and follows the loading dialog until the io work is
 * let run.
 */
package com.dordeno.vivacut.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.ui.DialogUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home page, its create entry, its drafts strip and a shared project from outside. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    private final TestScheduler scheduler = new TestScheduler();

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Io work stays queued until the test advances this scheduler's clock.
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
    }

    @After
    public void reset() {
        // Restores the default schedulers so later tests in the same JVM do not inherit this one.
        RxJavaPlugins.reset();
    }

    @Test
    public void showsTitleCreateEntryAndDraftsAndCreateOpensTheGallery() {
        org.robolectric.android.controller.ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity activity = c.get();
        // Runs what setup posted to the main looper before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.iv_setting));
        assertTrue(activity.findViewById(R.id.homeTabView).isShown());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.draft_container));
        View create = activity.findViewById(R.id.create_layout);
        create.performClick();
        // The click's result may be posted, so the looper is idled before reading the started
        // Activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.dordeno.vivacut.gallery.GalleryActivity", gallery.getComponent().getClassName());
        c.pause().stop().destroy();
    }

    @Test
    public void aProjectSharedFromOutsideIsInstalledBehindALoadingDialog() throws Exception {
        // An empty temporary file: the install is started on it, but its content is not checked
        // here.
        File zip = File.createTempFile("shared", ".zip");
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zip));
        org.robolectric.android.controller.ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class, send).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is still up because the install's io work has not run yet.
        assertTrue(DialogUtils.isShowing());
        // Advancing one second runs the io tasks due by then; the idle after it delivers their
        // results to the main thread, which closes the dialog.
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DialogUtils.isShowing());
        c.pause().stop().destroy();
    }
}
