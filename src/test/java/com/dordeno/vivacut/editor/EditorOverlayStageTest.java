package com.dordeno.vivacut.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.plug.clip2.ClipTrackView;
import com.dordeno.mobile.supertimeline.plug.clip2.LabelPlugGroup;
import com.dordeno.mobile.supertimeline.view.SuperTimeLine;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageStageView;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.model.VeRange;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import xiaoying.engine.base.QRange;

/**
 * From the editor: the overlay tool opens the gallery, the video picked there opens the
 * overlay stage with it added as an overlay, whose sound tools are on; its mute tool mutes it, and
 * the overlay read back from the project is still a muted video. The editor's undo takes them away, off the timeline too,
 * its tip naming the overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorOverlayStageTest {
    private final EditorTestScreen screen = new EditorTestScreen();

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void overlayToolAddsThePickedVideoWhichIsMutedReadBackAndUndone() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.tapTool(editor, 21);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.mp4").getPath();
        MediaMissionModel picked = new MediaMissionModel.Builder().filePath(video).isVideo(true).duration(3000)
                .rangeInFile(new GRange(0, 3000)).build();
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("intent_result_key_single_media", picked));
        // the editor hands the file to the stage on top from a background check of the file
        EditorTestScreen.waitFor(() -> editor.getStageService().getLastStageView() instanceof CollageStageView);
        assertTrue(editor.getStageService().getLastStageView() instanceof CollageStageView);
        assertEquals(1, editor.getEngineService().getProjectManager().getEffectList(20).size());
        assertTrue(tool(editor, 220).isEnable());
        assertTrue(tool(editor, 213).isEnable());

        EditorTestScreen.tapTool(editor, 213);
        assertTrue(editor.getEngineService().getProjectManager().getEffectList(20).get(0).isMute());
        assertFalse(tool(editor, 220).isEnable());
        // the undo and redo read the overlays back from the project
        editor.getEngineService().undo();
        assertFalse(editor.getEngineService().getProjectManager().getEffectList(20).get(0).isMute());
        editor.getEngineService().redo();
        EffectDataModel readBack = editor.getEngineService().getProjectManager().getEffectList(20).get(0);
        assertEquals(1, readBack.fileType);
        assertTrue(readBack.isMute());
        assertEquals(100, readBack.volume);

        editor.getEngineService().undo();
        // the undo button takes the add back, its tip naming the overlay's add
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_undo)));
        assertEquals(editor.getString(R.string.ve_msg_undo_tip, editor.getString(R.string.ve_tool_collage_title)), ShadowToast.getTextOfLatestToast());
        assertEquals(0, editor.getEngineService().getProjectManager().getEffectList(20).size());
        // the timeline follows: the undone add takes the overlay off it
        EditorTestScreen.draw(editor);
        assertNull(EditorTestScreen.find(editor.getWindow().getDecorView(), LabelPlugGroup.class));
    }

    /**
     * The overlay dragged along the timeline (as the timeline hands the drag to the stage) moves in the project;
     * the editor's undo and redo buttons move it back and again, on the timeline too.
     */
    @Test
    public void overlayDraggedOnTheTimelineIsUndoneAndRedone() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.addOverlay(editor);
        String id = editor.getEngineService().getProjectManager().getEffectList(20).get(0).getUniqueId();
        SuperTimeLine timeline = EditorTestScreen.find(editor.getWindow().getDecorView(), SuperTimeLine.class);
        for (MoveState state : new MoveState[]{MoveState.Ing, MoveState.End}) {
            editor.getStageService().getTimelineCallback().resolveTrackState(timeline.getPopApi().findClipById(id),
                    new TimelineRange(1000, 3000), state, KeyFrameListener.Anchor.Center);
        }
        assertEquals(1000, editor.getEngineService().getProjectManager().getEffectList(20).get(0).getDestRange().getmPosition());
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_undo)));
        assertEquals(0, editor.getEngineService().getProjectManager().getEffectList(20).get(0).getDestRange().getmPosition());
        assertEquals(0, timeline.getPopApi().findClipById(id).startTime);
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_redo)));
        assertEquals(1000, editor.getEngineService().getProjectManager().getEffectList(20).get(0).getDestRange().getmPosition());
        assertEquals(1000, timeline.getPopApi().findClipById(id).startTime);
    }

    /**
     * Two media picked at once become overlays one after the other from the playhead, each with its own source;
     * the stage's tools then act on the last one, as after a single add.
     */
    @Test
    public void twoPickedVideosAreAddedOneAfterTheOtherTheLastOneEditedAndUndone() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.tapTool(editor, 21);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ArrayList<MediaMissionModel> picked = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            int length = name.equals("a.mp4") ? 3000 : 5000;
            picked.add(new MediaMissionModel.Builder().filePath(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).getPath())
                    .isVideo(true).duration(length).rangeInFile(new GRange(0, length)).build());
        }
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_result_key_media_list", picked));
        EditorTestScreen.waitFor(() -> editor.getStageService().getLastStageView() instanceof CollageStageView);
        List<EffectDataModel> overlays = editor.getEngineService().getProjectManager().getEffectList(20);
        assertEquals(2, overlays.size());
        assertEquals(new VeRange(0, 3000), overlays.get(0).getDestRange());
        assertEquals(new VeRange(0, 3000), overlays.get(0).getSrcRange());
        assertEquals(new VeRange(3000, 5000), overlays.get(1).getDestRange());
        assertEquals(new VeRange(0, 5000), overlays.get(1).getSrcRange());
        // the stage's tools act on the last one added: its Delete takes that one away
        EditorTestScreen.tapTool(editor, 214);
        assertEquals(new VeRange(0, 3000), editor.getEngineService().getProjectManager().getEffectList(20).get(0).getDestRange());
        assertEquals(1, editor.getEngineService().getProjectManager().getEffectList(20).size());

        editor.getEngineService().undo();
        editor.getEngineService().undo();
        assertEquals(0, editor.getEngineService().getProjectManager().getEffectList(20).size());
    }

    /**
     * Two overlays (a video, then a photo) are two items of the timeline: the undo and redo buttons take the
     * photo's add away and back, and a finger holding the video's item drags it along the timeline, until undone;
     * after each step the timeline's items are the project's overlays, each at its place. The video, trimmed by a
     * finger on its handle first, plays the same part of its file wherever it is moved.
     */
    @Test
    public void twoOverlaysAreTwoTimelineItemsThroughUndoRedoAndAFingerMove() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.addOverlay(editor);
        EditorTestScreen.back(editor);
        EditorTestScreen.seek(editor, 4000);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "overlay.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        EditorTestScreen.tapTool(editor, 21);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("intent_result_key_single_media",
                new MediaMissionModel.Builder().filePath(photo.getPath()).isVideo(false).build()));
        EditorTestScreen.waitFor(() -> editor.getEngineService().getProjectManager().getEffectList(20).size() == 2);
        assertTimelineHoldsTheOverlays(editor, 2);
        for (int button : new int[]{R.string.editor_do_undo, R.string.editor_do_redo}) {
            EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(button)));
            assertTimelineHoldsTheOverlays(editor, button == R.string.editor_do_undo ? 1 : 2);
        }
        String video = editor.getEngineService().getProjectManager().getEffectList(20).get(0).getUniqueId();
        // a finger on the video's left handle trims its start: it plays its file from there on
        EditorTestScreen.tapTimelineItem(editor, video);
        ClipTrackView item = EditorTestScreen.find(EditorTestScreen.timelineItem(editor.getWindow().getDecorView(), video), ClipTrackView.class);
        Field padding = ClipTrackView.class.getDeclaredField("selectPadding");
        padding.setAccessible(true);
        int[] at = new int[2];
        item.getLocationInWindow(at);
        float x = at[0] + padding.getInt(item) + 4;
        EditorTestScreen.finger(editor.getWindow().getDecorView(), x, at[1] + item.getHeight() - 10, x + 35, 0);
        int start = editor.getEngineService().getProjectManager().getEffectList(20).get(0).getDestRange().getmPosition();
        assertTrue(start > 0);
        VeRange file = new VeRange(start, 3000 - start);
        assertFileRange(editor, file);
        holdAndDrag(editor, video, 150);
        assertTrue(editor.getEngineService().getProjectManager().getEffectList(20).get(0).getDestRange().getmPosition() > start);
        assertEquals(4000, editor.getEngineService().getProjectManager().getEffectList(20).get(1).getDestRange().getmPosition());
        assertTimelineHoldsTheOverlays(editor, 2);
        // the moved video keeps the part of its file that it plays, through the undo and redo too
        assertFileRange(editor, file);
        int moved = editor.getEngineService().getProjectManager().getEffectList(20).get(0).getDestRange().getmPosition();
        for (int button : new int[]{R.string.editor_do_undo, R.string.editor_do_redo}) {
            EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(button)));
            assertEquals(button == R.string.editor_do_undo ? start : moved,
                    editor.getEngineService().getProjectManager().getEffectList(20).get(0).getDestRange().getmPosition());
            assertTimelineHoldsTheOverlays(editor, 2);
            assertFileRange(editor, file);
        }
    }

    /**
     * The first of two overlays, muted by its Mute tool, then copied by its stage's Copy: the copy is selected
     * (its track shows on the timeline, the source's no longer), the "Copied" toast shows, and the copy is muted
     * too, in the project and the engine, and its volume tool is off.
     */
    @Test
    public void copyOfTheFirstOverlaySelectsTheCopyAndShowsTheToast() throws Exception {
        VideoEditActivity editor = theFirstOfTwoOverlaysOpened();
        String first = editor.getEngineService().getProjectManager().getEffectList(20).get(0).getUniqueId();
        EditorTestScreen.tapTool(editor, 213);
        EditorTestScreen.tapTool(editor, 221);
        EditorTestScreen.waitFor(() -> editor.getEngineService().getProjectManager().getEffectList(20).size() == 3);
        assertTrue(ShadowToast.showedToast(editor.getString(R.string.ve_editor_duplicate_sucess)));
        assertTrue(editor.getEngineService().getProjectManager().getEffectList(20).get(2).isMute());
        assertEquals(Boolean.TRUE, EffectEditor.getEffect(editor.getEngineService().getStoryboard(), 20, 2).getProperty(EffectEditor.PROP_MUTE));
        assertFalse(tool(editor, 220).isEnable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditorTestScreen.draw(editor);
        String copy = editor.getEngineService().getProjectManager().getEffectList(20).get(2).getUniqueId();
        assertEquals(1f, EditorTestScreen.find(EditorTestScreen.timelineItem(editor.getWindow().getDecorView(), copy), ClipTrackView.class).getAlpha(), 0f);
        assertEquals(0f, EditorTestScreen.find(EditorTestScreen.timelineItem(editor.getWindow().getDecorView(), first), ClipTrackView.class).getAlpha(), 0f);
    }

    /**
     * The first of two overlays deleted by its stage's Delete: the stage goes on to the second, which takes its
     * place, and the timeline selects that one (its track shows), not the deleted one.
     */
    @Test
    public void deleteOfTheFirstOverlayGoesOnToTheSecond() throws Exception {
        VideoEditActivity editor = theFirstOfTwoOverlaysOpened();
        String second = editor.getEngineService().getProjectManager().getEffectList(20).get(1).getUniqueId();
        EditorTestScreen.tapTool(editor, 214);
        assertEquals(second, editor.getEngineService().getProjectManager().getEffectList(20).get(0).getUniqueId());
        assertTrue(editor.getStageService().getLastStageView() instanceof CollageStageView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditorTestScreen.draw(editor);
        assertEquals(1f, EditorTestScreen.find(EditorTestScreen.timelineItem(editor.getWindow().getDecorView(), second), ClipTrackView.class).getAlpha(), 0f);
    }

    /** The editor with two overlays (at 0 and 4 s), the first one's stage opened by a finger on its timeline item. */
    private VideoEditActivity theFirstOfTwoOverlaysOpened() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.addOverlay(editor);
        EditorTestScreen.back(editor);
        EditorTestScreen.seek(editor, 4000);
        EditorTestScreen.addOverlay(editor);
        EditorTestScreen.back(editor);
        EditorTestScreen.tapTimelineItem(editor, editor.getEngineService().getProjectManager().getEffectList(20).get(0).getUniqueId());
        return editor;
    }

    /** The first overlay's file range in the project's model and on its engine effect (property 4108, which the saved project keeps). */
    private static void assertFileRange(VideoEditActivity editor, VeRange range) {
        assertEquals(range, editor.getEngineService().getProjectManager().getEffectList(20).get(0).getSrcRange());
        QRange engine = (QRange) EffectEditor.getEffect(editor.getEngineService().getStoryboard(), 20, 0).getProperty(EffectEditor.PROP_SRC_RANGE);
        assertEquals(range, new VeRange(engine.get(0), engine.get(1)));
    }

    /** The overlay track's items in the timeline's model and its drawn views are the project's overlays, each at its start. */
    private static void assertTimelineHoldsTheOverlays(VideoEditActivity editor, int count) {
        EditorTestScreen.draw(editor);
        SuperTimeLine timeline = EditorTestScreen.find(editor.getWindow().getDecorView(), SuperTimeLine.class);
        List<String> project = new ArrayList<>();
        List<String> model = new ArrayList<>();
        for (EffectDataModel overlay : editor.getEngineService().getProjectManager().getEffectList(20)) {
            project.add(overlay.getUniqueId() + "@" + overlay.getDestRange().getmPosition());
            TrackBean bean = timeline.getPopApi().findClipById(overlay.getUniqueId());
            model.add(bean == null ? null : bean.engineId + "@" + bean.startTime);
        }
        List<String> drawn = new ArrayList<>();
        collect(editor.getWindow().getDecorView(), drawn);
        assertEquals(count, project.size());
        assertEquals(project, model);
        Collections.sort(drawn);
        Collections.sort(project);
        assertEquals(project, drawn);
    }

    private static void collect(View view, List<String> items) {
        if (view instanceof LabelPlugGroup) {
            items.add(((LabelPlugGroup) view).getPopBean().engineId + "@" + ((LabelPlugGroup) view).getPopBean().startTime);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), items);
        }
    }

    /** A finger tap on the item's label selects it; a finger then held on its track past the long press moves this far right. */
    private static void holdAndDrag(VideoEditActivity editor, String id, float by) throws Exception {
        EditorTestScreen.tapTimelineItem(editor, id);
        Rect track = new Rect();
        EditorTestScreen.find(EditorTestScreen.timelineItem(editor.getWindow().getDecorView(), id), ClipTrackView.class).getGlobalVisibleRect(track);
        EditorTestScreen.finger(editor.getWindow().getDecorView(), track.exactCenterX(), track.exactCenterY(),
                track.exactCenterX() + by, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static ToolItem tool(VideoEditActivity editor, int mode) {
        RecyclerView tools = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        CustomRecyclerViewAdapter adapter = (CustomRecyclerViewAdapter) tools.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemAt(i).getData() instanceof ToolItem && ((ToolItem) adapter.getItemAt(i).getData()).getMode() == mode) {
                return (ToolItem) adapter.getItemAt(i).getData();
            }
        }
        return null;
    }
}
