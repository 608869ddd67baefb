/*
 * Drives the editor's clip tools in Robolectric and checks each result in three places: the engine
 * clip's properties, the clip manager's cache entry, and, where shown, the timeline or a label.
 * Most tests go through openClipEdit, which opens a project of a 3 s and a 5 s video, seeks to 1 s
 * and taps tool 26. They then tap further tools by id and read back through firstClip, firstEntry
 * and transform. Undo steps are checked in reverse order of the edits. The preset tests read the
 * stored rows from engine.db through greenDAO.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.TimeFormatUtils;
import com.dordeno.mobile.engine.db.EngineDaoMaster;
import com.dordeno.mobile.supertimeline.plug.clip.ClipPreSettingView;
import com.dordeno.mobile.supertimeline.view.SuperTimeLine;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustStageViewTest;
import com.dordeno.vivacut.editor.stage.clipedit.previewsetting.PreSettingStageView;
import com.dordeno.vivacut.editor.stage.clipedit.transform.TransformStageView;
import com.dordeno.vivacut.gallery.GalleryActivity;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.model.ProjectPreSetting;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;
import com.google.android.material.slider.Slider;

import org.greenrobot.greendao.database.Database;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.clip.QClip;

/**
 * The clip edit stage's volume, speed, replace, reverse and transform tools (also on a blurred clip),
 * tapped in the editor on two picked videos (3 s and 5 s) with the playhead in the first clip, and
 * the timeline's preset (preview setting) button; the editor's undo takes each back. A photo picked
 * with the videos enters as a picture clip.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorClipToolsTest {
    /**
     * A fresh instance per test (JUnit's rule), so each test owns its own screen; the preset test
     * that opens two projects also closes it between them.
     */
    private final EditorTestScreen screen = new EditorTestScreen();

    @After
    public void close() {
        // Runs after every test, including those that already closed the screen inside a loop.
        screen.close();
    }

    private VideoEditActivity openClipEdit() throws Exception {
        // The clips span 0–3000 ms and 3000–8000 ms on the storyboard.
        VideoEditActivity editor = screen.open(3000, 5000);
        // 1000 ms falls inside the first clip's 0–3000 ms span, so the tools tapped next act on
        // clip 0 and not on the 5 s clip.
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 26);
        return editor;
    }

    private static QClip firstClip(VideoEditActivity editor) {
        // Reads the engine's own QClip at index 0, so assertions on it check what the engine
        // holds, not the editor's cached copy.
        return ClipUtils.getClip(editor.getEngineService().getStoryboard(), 0);
    }

    private static ClipCacheEntry firstEntry(VideoEditActivity editor) {
        // The clip manager's cached entry for clip 0; tests compare it with firstClip to see that
        // the cache and the engine agree after an edit.
        return editor.getEngineService().getClipManager().getClipList().get(0);
    }

    /** Property id of the clip background (group -10), which holds the clip's transform. */
    static int transform(VideoEditActivity editor, int id) {
        // Looks up the clip effect of group -10 at index 0 and returns the raw integer mValue of
        // the property with this id; callers poll it with waitFor because a transform tap does not
        // land at once.
        return EffectUtils.getClipEffect(firstClip(editor), -10, 0).getEffectPropData(id).mValue;
    }

    @Test
    public void volumeBoardSetsTheClipVolume() throws Exception {
        VideoEditActivity editor = openClipEdit();
        EditorTestScreen.tapTool(editor, 29);
        Slider slider = editor.findViewById(R.id.seekbar_pop_slider);
        // The slider opens at the clip's current volume of 100.
        assertEquals(100, (int) slider.getValue());
        // the thumb (100 of 0..200) is dragged to a quarter of the bar
        long t = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getWidth() / 4f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slider.getWidth() / 4f, y, 0));
        int volume = (int) slider.getValue();
        // Only "below 100" is required, so the exact value the quarter-width drag yields does not
        // matter; the same value must then be found in both the engine property and the cache
        // entry.
        assertTrue(volume < 100);
        assertEquals(volume, firstClip(editor).getProperty(12301));
        assertEquals(volume, firstEntry(editor).getVolume());
        // Undo is called on the engine service directly, bypassing the Undo button, and must
        // return the engine property to 100.
        editor.getEngineService().undo();
        assertEquals(100, firstClip(editor).getProperty(12301));
    }

    /** The speed board's slider, dragged from its middle (x2.1) to past x3, shortens the clip. */
    @Test
    public void speedSliderShortensTheClip() throws Exception {
        VideoEditActivity editor = openClipEdit();
        EditorTestScreen.tapTool(editor, 27);
        EditorTestScreen.assertOwnGround(editor.findViewById(R.id.speed_layout));
        EditorTestScreen.assertReadsWhole(editor.findViewById(R.id.speed_seekbar).findViewById(R.id.seekbar_pop_tv_value));
        View slider = editor.findViewById(R.id.speed_seekbar).findViewById(R.id.seekbar_pop_slider);
        // The slider is tapped first, before the drag from its middle.
        EditorTestScreen.tap(slider);
        AdjustStageViewTest.drag(slider, 0.8f);
        // The first clip starts at 3000 ms; under 1000 ms means it now plays faster than x3.
        assertTrue(firstEntry(editor).getClipLength() < 1000);
    }

    /** After the speed slider, its Undo and its Redo, the player's duration label reads the project's length. */
    @Test
    public void durationLabelFollowsTheSpeed() throws Exception {
        VideoEditActivity editor = openClipEdit();
        EditorTestScreen.tapTool(editor, 27);
        View slider = editor.findViewById(R.id.speed_seekbar).findViewById(R.id.seekbar_pop_slider);
        EditorTestScreen.tap(slider);
        AdjustStageViewTest.drag(slider, 0.8f);
        // The two clips first total 3000 + 5000 = 8000 ms ("00:08"); with the first clip cut below
        // 1000 ms the total is just over 5000 ms, which the test expects to read "00:05".
        assertLabelReads(editor, "00:05");
        View window = editor.getWindow().getDecorView();
        // Undo and Redo are found by their string resources in the window and tapped like a user
        // would, unlike the engine-level undo in other tests.
        EditorTestScreen.tap(EditorTestScreen.withText(window, editor.getString(R.string.editor_do_undo)));
        assertLabelReads(editor, "00:08");
        EditorTestScreen.tap(EditorTestScreen.withText(window, editor.getString(R.string.editor_do_redo)));
        assertLabelReads(editor, "00:05");
    }

    private static void assertLabelReads(VideoEditActivity editor, String length) throws InterruptedException {
        TextView label = editor.findViewById(R.id.tv_duration);
        // The label is waited for because it changes after the tap returns; the two asserts then
        // require that the storyboard's formatted duration and the shown text both equal the
        // expected length.
        EditorTestScreen.waitFor(() -> label.getText().toString().equals(length));
        assertEquals(length, TimeFormatUtils.formatTime(editor.getEngineService().getStoryboard().getDuration()));
        assertEquals(length, label.getText().toString());
    }

    @Test
    public void replaceTakesThePickedVideo() throws Exception {
        VideoEditActivity editor = openClipEdit();
        // Kept so the undo at the end can prove the original file comes back.
        String before = firstEntry(editor).getFilePath();
        EditorTestScreen.tapTool(editor, 30);
        Application app = RuntimeEnvironment.getApplication();
        // The tool does not replace anything yet; it only starts the gallery, whose intent is
        // taken from the shadow application to send the result back to.
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        String video = EditorTestScreen.mp4(app, "c.mp4", 4000, 640, 360);
        ArrayList<MediaMissionModel> picked = new ArrayList<>();
        picked.add(new MediaMissionModel.Builder().filePath(video).isVideo(true).duration(4000)
                .rangeInFile(new GRange(0, 3000)).build());
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("intent_result_key_media_list", picked));
        // The result is applied after receiveResult returns, so the test waits until the cache
        // entry shows the new path.
        EditorTestScreen.waitFor(() -> video.equals(firstEntry(editor).getFilePath()));
        assertEquals(video, firstEntry(editor).getFilePath());
        assertEquals(3000, firstEntry(editor).getClipLength());
        editor.getEngineService().undo();
        assertEquals(before, firstEntry(editor).getFilePath());
    }

    @Test
    public void muteToolMutesThenUnmutesTheClip() throws Exception {
        VideoEditActivity editor = openClipEdit();
        EditorTestScreen.tapTool(editor, 14);
        assertEquals(false, firstClip(editor).getProperty(ClipUtils.CLIP_PROP_AUDIO_ENABLED));
        assertTrue(firstEntry(editor).isMute());
        // Tool 14 toggles: a second tap turns the audio back on.
        EditorTestScreen.tapTool(editor, 14);
        assertEquals(true, firstClip(editor).getProperty(ClipUtils.CLIP_PROP_AUDIO_ENABLED));
    }

    /** A muted clip's copy, made by the stage's duplicate tool, shows muted on the timeline too. */
    @Test
    public void aMutedClipsCopyShowsMutedOnTheTimeline() throws Exception {
        VideoEditActivity editor = openClipEdit();
        EditorTestScreen.tapTool(editor, 14);
        // The clip is muted first, then tool 13 makes the copy, which lands at index 1 right after
        // the original.
        EditorTestScreen.tapTool(editor, 13);
        ClipCacheEntry copy = editor.getEngineService().getClipManager().getClipList().get(1);
        assertTrue(copy.isMute());
        // The timeline item is found by the copy's clip key, so this checks the timeline's own
        // flag, not the cache entry's.
        assertTrue(EditorTestScreen.find(editor.getWindow().getDecorView(), SuperTimeLine.class)
                .getClipApi().findItemById(copy.getClipKey()).isMute);
    }

    @Test
    public void reverseTurnsTheClipAround() throws Exception {
        VideoEditActivity editor = openClipEdit();
        EditorTestScreen.tapTool(editor, 28);
        // Property 12325 is read from the engine clip and must agree with the cache entry's
        // isReversed.
        assertEquals(true, firstClip(editor).getProperty(12325));
        assertTrue(firstEntry(editor).isReversed());
        editor.getEngineService().undo();
        assertEquals(false, firstClip(editor).getProperty(12325));
    }

    @Test
    public void transformMirrorsRotatesAndFits() throws Exception {
        VideoEditActivity editor = openClipEdit();
        EditorTestScreen.tapTool(editor, 25);
        // Tool 25 must push a TransformStageView as the top stage before its own tools 40–44 are
        // tapped.
        assertTrue(editor.getStageService().getLastStageView() instanceof TransformStageView);
        EditorTestScreen.tapTool(editor, 41);
        EditorTestScreen.tapTool(editor, 40);
        // After the taps on tools 41 and 40, property 12342 reads 3; the third undo below finds it
        // at 1 again.
        assertEquals(3, firstClip(editor).getProperty(12342));
        EditorTestScreen.tapTool(editor, 42);
        EditorTestScreen.waitFor(() -> transform(editor, 2) != 0);
        assertEquals(9000, transform(editor, 2));
        EditorTestScreen.tapTool(editor, 44);
        // Tool 44 must move property 0 off 55000; only the change is asserted, not a new value.
        EditorTestScreen.waitFor(() -> transform(editor, 0) != 55000);
        assertNotEquals(55000, transform(editor, 0));

        // Each undo takes back the latest remaining edit: first property 0 returns to 55000, then
        // property 2 returns to 0, then property 12342 returns to 1.
        editor.getEngineService().undo();
        assertEquals(55000, transform(editor, 0));
        editor.getEngineService().undo();
        assertEquals(0, transform(editor, 2));
        editor.getEngineService().undo();
        assertEquals(1, firstClip(editor).getProperty(12342));
    }

    /**
     * On a blurred clip (its background made from the blur template) the transform stage turns the
     * clip on from its own rotation, and the undo gives that back.
     */
    @Test
    public void transformOfABlurredClipStartsFromItsOwnRotation() throws Exception {
        VideoEditActivity editor = openClipEdit();
        EditorTestScreen.tapTool(editor, 25);
        EditorTestScreen.tapTool(editor, 42);
        // A first rotation to 9000 is made before the blur, so the second one can show whether it
        // starts from this value.
        EditorTestScreen.waitFor(() -> transform(editor, 2) == 9000);
        EditorTestScreen.back(editor);
        EditorTestScreen.back(editor);
        EditorTestScreen.tapTool(editor, 16);
        RecyclerView colours = editor.findViewById(R.id.background_recycler);
        EditorTestScreen.waitFor(() -> colours.findViewHolderForAdapterPosition(0) != null);
        // The item at adapter position 0 is clicked on its bg_color_vague view, after waiting
        // until the recycler has bound that holder.
        colours.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bg_color_vague).performClick();
        editor.findViewById(R.id.background_bt_complete).performClick();
        assertTrue(EffectUtils.hasBlurEffect(firstClip(editor)));

        // Tools 26 and 25 are tapped again to reach the transform stage of the now blurred clip.
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 25);
        EditorTestScreen.tapTool(editor, 42);
        EditorTestScreen.waitFor(() -> transform(editor, 2) != 9000);
        // 18000 = 9000 + 9000: the second rotation adds to the clip's earlier 9000 instead of
        // starting over from 0.
        assertEquals(18000, transform(editor, 2));
        editor.getEngineService().undo();
        assertEquals(9000, transform(editor, 2));
    }

    @Test
    public void presetStoresAndAppliesThePreviewResolutionAndFrameRate() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.find(editor.getWindow().getDecorView(), ClipPreSettingView.class).performClick();
        // The click only posts the stage change; idling the main looper lets the
        // PreSettingStageView be pushed before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getStageService().getLastStageView() instanceof PreSettingStageView);
        // 480p: the 1280x720 project plays at 854x480
        EditorTestScreen.tapTool(editor, 0);
        assertEquals(854, editor.getEngineService().getStreamSize().width);
        assertEquals(480, editor.getEngineService().getStreamSize().height);
        EditorTestScreen.tapTool(editor, 30);
        assertEquals(30, editor.getEngineService().getProjectItem().mProjectDataItem.fps);
        // The anonymous helper supplies an onUpgrade that does nothing; here it only reads back
        // what the editor wrote to engine.db.
        Database db = new EngineDaoMaster.DbOpenHelper(editor, "engine.db") {
            @Override
            public void onUpgrade(Database database, int oldVersion, int newVersion) {
            }
        }.getReadableDb();
        ProjectPreSetting stored = new EngineDaoMaster(db).newDefaultSession().getPreSettingDBObjectDao().loadAll().get(0);
        // loadAll has already returned a list, so the database can be closed before the asserts.
        db.close();
        assertEquals(0, stored.getResolution());
        assertEquals(30, stored.getFps());
        // The stored row keeps the project's width of 1280, while the stream plays at 854.
        assertEquals(1280, stored.getW());

        // Two undos in reverse order: the first takes back the frame rate (fps back to 0), the
        // second the resolution (width back to 1280).
        editor.getEngineService().undo();
        assertEquals(0, editor.getEngineService().getProjectItem().mProjectDataItem.fps);
        editor.getEngineService().undo();
        assertEquals(1280, editor.getEngineService().getStreamSize().width);
    }

    /** A second project given the same frame rate keeps its own preset, and the first project keeps its one. */
    @Test
    public void presetsOfTwoProjectsWithTheSameFrameRateAreBothStored() throws Exception {
        long[] projects = new long[2];
        for (int i = 0; i < 2; i++) {
            VideoEditActivity editor = screen.open(3000, 5000);
            // Waits until the project has an id other than -1, so the id recorded below belongs to
            // a stored project.
            EditorTestScreen.waitFor(() -> editor.getEngineService().getProjectItem().mProjectDataItem._id != -1);
            EditorTestScreen.find(editor.getWindow().getDecorView(), ClipPreSettingView.class).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            EditorTestScreen.tapTool(editor, 30);
            projects[i] = editor.getEngineService().getProjectItem().mProjectDataItem._id;
            // Closes this project's screen before the next one is opened on the same
            // EditorTestScreen.
            screen.close();
        }
        assertNotEquals(projects[0], projects[1]);
        Database db = new EngineDaoMaster.DbOpenHelper(RuntimeEnvironment.getApplication(), "engine.db") {
            @Override
            public void onUpgrade(Database database, int oldVersion, int newVersion) {
            }
        }.getReadableDb();
        List<ProjectPreSetting> stored = new EngineDaoMaster(db).newDefaultSession().getPreSettingDBObjectDao().loadAll();
        db.close();
        // Both projects were given fps 30, yet two rows must exist, one for each project, and the
        // first still holds the first project's id and fps.
        assertEquals(2, stored.size());
        assertEquals(projects[0], (long) stored.get(0).getProjectId());
        assertEquals(30, stored.get(0).getFps());
    }

    @Test
    public void photoPickedInTheGalleryEntersAsAPictureClip() throws Exception {
        VideoEditActivity editor = screen.openWithPhoto(3000, 5000);
        // The photo comes after the two videos, at index 2.
        ClipCacheEntry photo = editor.getEngineService().getClipManager().getClipList().get(2);
        assertTrue(photo.getFilePath().endsWith("photo.jpg"));
        assertFalse(photo.isVideo());
        assertEquals(3000, photo.getClipLength());
        // 3000 + 5000 + 3000 = 11000 ms, so the picture clip adds its full 3000 ms to the
        // storyboard.
        assertEquals(11000, editor.getEngineService().getStoryboard().getDuration());
    }
}
