/*
 * Runs the whole create flow on Robolectric, from Home through the gallery to the editor, using
 * two real MP4 files that the test writes and lists in GalleryActivityTest.FakeMediaStore. Each
 * screen is started from the intent its predecessor left with the application shadow, so the steps
 * must run in order, and each intent is taken only once. Every activity the test opens is kept in
 * the opened list, which the teardown walks to close them. The media rows sit in a static list
 * that other gallery tests share, so the teardown also empties it.
 */
package com.dordeno.vivacut.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.trim.VideoTrimActivityTest;
import com.dordeno.vivacut.gallery.board.MediaBoardView;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home → create → the gallery lists the device's two videos; both are picked and
 * Next hands them to Home, which opens the editor with them: a new project of two clips.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryToEditorTest {
    /**
     * The application's shadow grants permissions, records every activity start and hands back the
     * intents that the test consumes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Every controller in the list reached at least create, so each is paused, stopped and
            // destroyed in the order it was opened.
            controller.pause().stop().destroy();
        }
        // The rows are static and outlive this test, so leaving them would add these two videos to
        // the next test that queries the store.
        GalleryActivityTest.FakeMediaStore.VIDEOS.clear();
    }

    @Test
    public void twoPickedVideosOpenTheEditorWithTwoClips() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The rows below carry these paths, so the gallery lists files that exist on disk.
        File dir = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        File first = VideoTrimActivityTest.mp4(new File(dir, "holiday.mp4"), 3000);
        File second = VideoTrimActivityTest.mp4(new File(dir, "party.mp4"), 5000);
        // The second value matches the 3000 ms length the file was written with; the second row
        // does the same with 5000 ms.
        GalleryActivityTest.FakeMediaStore.VIDEOS.add(new Object[]{first.getPath(), 3000L, 2000L, "Camera"});
        GalleryActivityTest.FakeMediaStore.VIDEOS.add(new Object[]{second.getPath(), 5000L, 1000L, "Camera"});
        // This is registered before Home opens, so the gallery's media queries reach these rows.
        Robolectric.setupContentProvider(GalleryActivityTest.FakeMediaStore.class, MediaStore.AUTHORITY);

        HomePageActivity home = open(Robolectric.buildActivity(HomePageActivity.class));
        home.findViewById(com.dordeno.vivacut.app.R.id.create_layout).performClick();
        // The check peeks, so the gallery intent stays queued and the next line can take it.
        EditorTestScreen.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toGallery = shadowOf(app).getNextStartedActivity();
        GalleryActivity gallery = open(Robolectric.buildActivity(GalleryActivity.class, toGallery));
        // the gallery lists the media off the main thread
        EditorTestScreen.waitFor(() -> !GalleryActivityTest.items(GalleryActivityTest.page(gallery, 1)).isEmpty());
        List<MediaItemView> videos = GalleryActivityTest.items(GalleryActivityTest.page(gallery, 1));
        assertEquals(2, videos.size());
        MediaBoardView board = gallery.findViewById(R.id.board_view);
        // Each tap waits until the board counts the new selection, so the first video is picked
        // before the second; the order checks on the picked list depend on this.
        GalleryActivityTest.tap(videos.get(0), () -> board.getSelectedMediaMissionCount() == 1);
        GalleryActivityTest.tap(videos.get(1), () -> board.getSelectedMediaMissionCount() == 2);
        board.findViewById(R.id.btn_next).performClick();
        // Next ends the gallery asynchronously, so the result code is only read once the gallery
        // is finishing.
        EditorTestScreen.waitFor(gallery::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());

        // The gallery's result goes to Home as the answer to the request made with toGallery, and
        // Home reacts by starting the editor.
        shadowOf(home).receiveResult(toGallery, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        // The gallery intent was already taken, so the next start on the queue is the editor.
        Intent toEditor = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), toEditor.getComponent().getClassName());
        Bundle media = toEditor.getBundleExtra("intent_key_media_bundle");
        ArrayList<MediaMissionModel> picked = media.getParcelableArrayList("intent_result_key_media_list");
        assertEquals(first.getPath(), picked.get(0).getFilePath());
        assertEquals(second.getPath(), picked.get(1).getFilePath());
        assertEquals(103, toEditor.getIntExtra("intent_key_request_code", 0));

        // The editor is stepped through its lifecycle by hand instead of through open(), so the
        // surface can be given between create and start.
        ActivityController<VideoEditActivity> controller = Robolectric.buildActivity(VideoEditActivity.class, toEditor);
        // Adding the controller to the list lets the teardown destroy the editor as well.
        opened.add(controller.create());
        VideoEditActivity editor = controller.get();
        // the device hands the player its surface before the project's clips reach it (else it waits for one)
        VideoTrimActivityTest.giveSurface(editor.getWindow().getDecorView());
        // These are the rest of the steps that setup() would have run after create.
        controller.start().postCreate(null).resume().visible();
        EditorTestScreen.waitFor(() -> editor.getEngineService().getStoryboard() != null
                && editor.getEngineService().getStoryboard().getClipCount() >= 2);
        assertEquals(2, editor.getEngineService().getStoryboard().getClipCount());
        // The project's length is the two clips' lengths added together: 3000 + 5000 = 8000 ms.
        assertEquals(8000, editor.getEngineService().getStoryboard().getDuration());
    }

    /**
     * setup() runs create through visible, then idling the main looper runs the work that those
     * steps posted, before the activity is handed back.
     */
    private <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(controller.setup());
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }
}
