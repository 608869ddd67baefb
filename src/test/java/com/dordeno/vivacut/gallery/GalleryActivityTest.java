/*
 * Runs the gallery on a plain host activity. The router starts it for a result, the test builds
 * GalleryActivity from the started intent, and FakeMediaStore serves the media rows. setUp writes
 * two empty videos and a photo to storage, registers the store for the media authority and makes
 * RxJava's IO work run on the calling thread. tearDown clears the static rows and the router
 * content so tests don't see each other's data. The tests wait for the pages to fill, pick items
 * through tap, and read the result intent or the board's slots.
 */
package com.dordeno.vivacut.gallery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.explorer.media.MediaGroupResult;
import com.dordeno.vivacut.gallery.board.MediaBoardView;
import com.dordeno.vivacut.gallery.board.onekeyreplace.SimpleReplaceBoardView;
import com.dordeno.vivacut.gallery.db.MediaDbFacade;
import com.dordeno.vivacut.gallery.media.MediaFragment;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.RouteTable;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.gallery.GalleryRouter;
import com.dordeno.vivacut.ui.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's create button opens the gallery through the gallery router; it lists the
 * device's two videos and one photo; the photo is picked, a video comes back trimmed, and Next
 * hands both to Home in request 103's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryActivityTest {

    /** The device's media store: rows for the files the test puts on the storage. */
    public static class FakeMediaStore extends ReadOnlyProvider {
        /**
         * Static, so the rows setUp adds are the ones the provider Robolectric builds reads;
         * tearDown must clear them or rows pile up across tests.
         */
        public static final List<Object[]> VIDEOS = new ArrayList<>();
        public static final List<Object[]> IMAGES = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The column order must match the arrays that row builds: path, duration in ms, date
            // taken, folder name.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.DATE_TAKEN,
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME});
            // A URI whose path contains "video" gets the video rows and any other gets the image
            // rows. Projection, selection and sort order are ignored, so rows come back in the
            // order they were added.
            for (Object[] row : uri.getPath().contains("video") ? VIDEOS : IMAGES) {
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.setApp(app);
        ARouter.init(app);
        RouteTable.register();
        // Work subscribed on RxJava's IO scheduler runs on the calling thread through trampoline,
        // with no background thread for the test to wait on.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The app's one loading dialog is static: one that an earlier test's screen left open went
        // with that test's looper, and dismissing it here would fail in the window manager.
        Field loading = DialogUtils.class.getDeclaredField("loading");
        loading.setAccessible(true);
        loading.set(null, null);
        // The files live under DCIM/Camera in the app's external files dir, and every row's folder
        // name is Camera.
        dir = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        // Durations of 8000 and 12000 ms give one video under and one over the 10 s slot length
        // the replace tests use; the photo has duration 0.
        FakeMediaStore.VIDEOS.add(row("holiday.mp4", 8000, 3000));
        FakeMediaStore.VIDEOS.add(row("party.mp4", 12000, 2000));
        FakeMediaStore.IMAGES.add(row("beach.jpg", 0, 1000));
        // Registered under MediaStore.AUTHORITY, so media queries through the content resolver
        // reach FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        // One test sets this router content, and clearing it keeps it from reaching later tests.
        GalleryRouter.LAUNCHER.setGalleryTodoContent(null);
        RxJavaPlugins.reset();
        FakeMediaStore.VIDEOS.clear();
        FakeMediaStore.IMAGES.clear();
    }

    private Object[] row(String name, long duration, long date) throws Exception {
        // The file is created empty so its path exists on storage; only the row carries the
        // duration.
        File file = new File(dir, name);
        file.createNewFile();
        return new Object[]{file.getPath(), duration, date, "Camera"};
    }

    @Test
    public void pickedPhotoAndTrimmedVideoGoBackToHome() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        GalleryRouter.LAUNCHER.launchGallery(home, null, 103, "home");
        // Robolectric only records the start for request 103, so the gallery is built next from
        // that intent.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
        // Source type 1 is the video page and 0 the photo page, as the counts below confirm.
        EditorTestScreen.waitFor(() -> !items(page(gallery, 1)).isEmpty() && !items(page(gallery, 0)).isEmpty());
        List<MediaItemView> videos = items(page(gallery, 1));
        List<MediaItemView> photos = items(page(gallery, 0));
        assertEquals(2, videos.size());
        assertEquals(1, photos.size());

        MediaBoardView board = gallery.findViewById(R.id.board_view);
        tap(photos.get(0), () -> board.getSelectedMediaMissionCount() == 1);
        // The video goes to the trim screen, which returns its trimmed copy.
        String video = new File(dir, "party.mp4").getPath();
        String copy = new File(dir, "party_trim.mp4").getPath();
        MediaMissionModel trimmed = new MediaMissionModel.Builder().filePath(copy).rawFilepath(video)
                .isVideo(true).duration(4000).rangeInFile(new GRange(1000, 4000)).build();
        // Delivers what the trim screen returns: the trimmed copy, the raw file it came from, and
        // its range 1000 to 4000.
        gallery.onActivityResult(9001, Activity.RESULT_OK,
                new Intent().putExtra("intent_back_key_video_model", trimmed));
        EditorTestScreen.waitFor(() -> board.getSelectedMediaMissionCount() == 2);
        board.findViewById(R.id.btn_next).performClick();
        // Next sets the result and finishes the gallery.
        EditorTestScreen.waitFor(gallery::isFinishing);

        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        ArrayList<MediaMissionModel> result = shadowOf(gallery).getResultIntent()
                .getParcelableArrayListExtra("intent_result_key_media_list");
        assertEquals(2, result.size());
        // The photo, picked first, comes first in the result, and the trimmed copy comes second
        // with the range from the trim.
        assertEquals(new File(dir, "beach.jpg").getPath(), result.get(0).getFilePath());
        assertEquals(copy, result.get(1).getFilePath());
        assertEquals(new GRange(1000, 4000), result.get(1).getRangeInFile());
        // The trimmed copy is remembered for the next trim of the same range.
        assertNotNull(MediaDbFacade.findByRange(video, new GRange(1000, 4000)));
    }

    @Test
    public void replaceSlotTakesOnlyAClipLongEnoughCutToItsLength() throws Exception {
        Activity editor = Robolectric.setupActivity(Activity.class);
        ArrayList<VideoSpec> slots = new ArrayList<>();
        // The last VideoSpec value is the slot length, 10000 ms.
        slots.add(new VideoSpec(-1, -1, -1, -1, 10000));
        GalleryLauncher.launchGalleryWithSpecs(editor, null, 107, slots, "replace");
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
        SimpleReplaceBoardView board = gallery.findViewById(R.id.simple_board_view);
        EditorTestScreen.waitFor(() -> !items(page(gallery, 1)).isEmpty());
        List<MediaItemView> videos = items(page(gallery, 1));

        // Newest first: holiday.mp4 (8 s) is too short for the 10 s slot.
        String tooShort = app.getString(R.string.ve_editor_replace_video_length_short);
        tap(videos.get(0), () -> tooShort.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(tooShort, ShadowToast.getTextOfLatestToast());
        // The rejected pick leaves slot 0 as the next empty one; -1 below means no slot is empty.
        assertEquals(0, board.getNextEmptyIndex());

        tap(videos.get(1), () -> board.getNextEmptyIndex() == -1);
        assertEquals(-1, board.getNextEmptyIndex());
        MediaMissionModel slot = board.getMediaItems().get(0);
        assertEquals(new File(dir, "party.mp4").getPath(), slot.getFilePath());
        // party.mp4 is 12 s, so it is cut from its start to the slot's 10000 ms.
        assertEquals(new GRange(0, 10000), slot.getRangeInFile());
    }

    /**
     * A template that asks for two scenes: once two slots are filled, Next fills the two empty 10 s slots
     * with the one picked clip that is long enough, the first of the picks.
     */
    @Test
    public void nextFillsEmptySlotsWithTheOneLongEnoughClip() throws Exception {
        // This router content asks for at least two scenes, which lets Next fill the remaining
        // empty slots.
        GalleryRouter.LAUNCHER.setGalleryTodoContent("{\"min_scenes\":\"2\"}");
        Activity editor = Robolectric.setupActivity(Activity.class);
        ArrayList<VideoSpec> slots = new ArrayList<>();
        // There are four slots, and only the second, at 5 s, can take holiday.mp4.
        for (int length : new int[]{10000, 5000, 10000, 10000}) {
            slots.add(new VideoSpec(-1, -1, -1, -1, length));
        }
        GalleryLauncher.launchGalleryWithSpecs(editor, null, 107, slots, "replace");
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
        SimpleReplaceBoardView board = gallery.findViewById(R.id.simple_board_view);
        EditorTestScreen.waitFor(() -> !items(page(gallery, 1)).isEmpty());
        List<MediaItemView> videos = items(page(gallery, 1));

        // party.mp4 (12 s) into the first slot, holiday.mp4 (8 s) into the 5 s one
        tap(videos.get(1), () -> board.getNextEmptyIndex() == 1);
        tap(videos.get(0), () -> board.getNextEmptyIndex() == 2);
        board.findViewById(R.id.btn_next).performClick();
        EditorTestScreen.waitFor(gallery::isFinishing);

        assertTrue(gallery.isFinishing());
        ArrayList<MediaMissionModel> result = shadowOf(gallery).getResultIntent()
                .getParcelableArrayListExtra("intent_result_key_media_list");
        String party = new File(dir, "party.mp4").getPath();
        // Slots 2 and 3, both 10 s, get party.mp4, since holiday.mp4 at 8 s is too short for them.
        assertEquals(party, result.get(2).getFilePath());
        assertEquals(party, result.get(3).getFilePath());
    }

    /** The title names the folder shown, "All" at first, and opens the folder list, where a folder is picked. */
    @Test
    public void theTitleOpensTheFolderList() throws Exception {
        // Fixes the screen size for this test before any activity is built.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        Activity home = Robolectric.setupActivity(Activity.class);
        GalleryRouter.LAUNCHER.launchGallery(home, null, 103, "home");
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
        EditorTestScreen.waitFor(() -> !items(page(gallery, 1)).isEmpty());
        TextView title = gallery.findViewById(R.id.gallery_title_view);
        // Before any folder is picked, the title shows MediaGroupResult.GROUP_ALL.
        assertEquals(MediaGroupResult.GROUP_ALL, title.getText().toString());

        EditorTestScreen.tap(title);
        // Camera is the folder name every FakeMediaStore row carries.
        EditorTestScreen.tapItem(gallery.findViewById(R.id.folder_recycler_view), "Camera");
        assertEquals("Camera", title.getText().toString());
    }

    /**
     * Taps the item until the screen shows that the tap was taken, as a user taps again: the list
     * drops a tap that comes within its click interval (of wall-clock time) after the last one it took.
     */
    public static void tap(MediaItemView item, BooleanSupplier taken) throws InterruptedException {
        // Each attempt clicks, runs the main looper's pending work and then checks the screen, so
        // a click dropped within the interval is simply retried.
        EditorTestScreen.waitFor(() -> {
            item.getItemLayout().performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return taken.getAsBoolean();
        });
    }

    /**
     * Finds the media page of the given source type among the activity's fragments and fails the
     * test if none is attached.
     */
    public static MediaFragment page(GalleryActivity gallery, int sourceType) {
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MediaFragment && ((MediaFragment) fragment).getSourceType() == sourceType) {
                return (MediaFragment) fragment;
            }
        }
        throw new AssertionError("no page of source type " + sourceType);
    }

    public static List<MediaItemView> items(Fragment page) {
        List<MediaItemView> found = new ArrayList<>();
        collect(page.getView(), found);
        return found;
    }

    /**
     * Walks the view tree depth first. A visible MediaItemView is collected without looking inside
     * it, and hidden item views are skipped.
     */
    private static void collect(View view, List<MediaItemView> found) {
        if (view instanceof MediaItemView && view.getVisibility() == View.VISIBLE) {
            found.add((MediaItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
