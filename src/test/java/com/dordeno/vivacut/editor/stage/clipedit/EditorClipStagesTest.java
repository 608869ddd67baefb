package com.dordeno.vivacut.editor.stage.clipedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.plug.TimeRulerView;
import com.dordeno.mobile.supertimeline.plug.clip.ClipTimelineView;
import com.dordeno.mobile.supertimeline.view.SuperTimeLine;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.player.EditorPlayerView;
import com.dordeno.vivacut.editor.widget.GuideView;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.GearView;
import com.dordeno.vivacut.editor.stage.clipedit.base.BaseClipStageView;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardLoader;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xiaoying.engine.clip.QKeyFrameTransformData;

/**
 * From the editor on two picked videos (3 s and 5 s): the clip edit tool opens the clip edit
 * stage on the clip at the playhead, its split tool splits there, and the editor's undo and redo
 * buttons take it back and again, the timeline showing the project's clips and the tip naming the
 * split; its delete and duplicate tools likewise (and the main tool bar's duplicate), and its transform stage's rotate and fit; its freeze tool adds the frame there, until undone.
 * A clip tapped on the timeline is selected by its stage: a finger on its right handle trims it, a
 * video or (with a photo picked too) the photo.
 * The stage's other tools are checked at the stage (ClipEditStageViewTest).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorClipStagesTest {
    private final EditorTestScreen screen = new EditorTestScreen();

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void clipEditToolSplitsAtThePlayheadAndUndoRestores() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        assertEquals(1280, editor.getEngineService().getStreamSize().width);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 26);
        assertTrue(editor.getStageService().getLastStageView() instanceof ClipEditStageView);
        EditorTestScreen.tapTool(editor, 12);
        assertEquals(3, editor.getEngineService().getStoryboard().getClipCount());
        assertEquals(1000, editor.getEngineService().getClipManager().getClipList().get(0).getClipLength());
        // the timeline shows the two parts; the editor's undo and redo buttons take the split back and again
        assertEquals(Arrays.asList(1000L, 2000L, 5000L), clipViews(editor));
        tapDo(editor, R.string.editor_do_undo);
        assertEquals(editor.getString(R.string.ve_msg_undo_tip, editor.getString(R.string.ve_tool_split_title)), ShadowToast.getTextOfLatestToast());
        assertEquals(2, editor.getEngineService().getStoryboard().getClipCount());
        assertEquals(3000, editor.getEngineService().getClipManager().getClipList().get(0).getClipLength());
        assertEquals(Arrays.asList(3000L, 5000L), clipViews(editor));
        tapDo(editor, R.string.editor_do_redo);
        assertEquals(editor.getString(R.string.ve_msg_redo_tip, editor.getString(R.string.ve_tool_split_title)), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1000L, 2000L, 5000L), clipViews(editor));
        tapDo(editor, R.string.editor_do_undo);
        assertEquals(Arrays.asList(3000L, 5000L), clipViews(editor));
    }

    /** The clip's Key frames tools read on their bar: Position, selected first, and Rotate. */
    @Test
    public void keyFrameToolsReadOnTheirBar() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        keyFrameButtonAt1s(editor);
        ViewGroup tools = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        // the bar's first frame starts its tools' fade in, which a device's next frames end (a window drawn by hand has no frame time)
        EditorTestScreen.draw(editor);
        for (int i = 0; i < 2; i++) {
            tools.getChildAt(i).clearAnimation();
            EditorTestScreen.assertReadsWhole(tools.getChildAt(i).findViewById(R.id.common_tool_title));
        }
        // the tapped tool is shown selected, and only it
        EditorTestScreen.tapTool(editor, 2222);
        assertEquals(Arrays.asList("Rotate"), EditorTestScreen.selectedTools(editor));
    }

    /** The delete tool takes the clip off the timeline; the undo button puts it back, and redo takes it off again. */
    @Test
    public void deleteToolIsUndoneAndRedoneOnTheTimeline() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 1);
        assertEquals(Arrays.asList(5000L), clipViews(editor));
        undoAndRedo(editor, R.string.ve_undoredo_fun_name_del, Arrays.asList(3000L, 5000L), Arrays.asList(5000L));
    }

    /** The duplicate tool puts a copy after the clip; the undo and redo buttons take it back and again, the tip naming the duplicate. */
    @Test
    public void duplicateToolIsUndoneAndRedoneOnTheTimeline() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 13);
        assertEquals(Arrays.asList(3000L, 3000L, 5000L), clipViews(editor));
        undoAndRedo(editor, R.string.ve_undoredo_fun_name_duplicate, Arrays.asList(3000L, 5000L), Arrays.asList(3000L, 3000L, 5000L));
        tapDo(editor, R.string.editor_do_undo);
        assertEquals(Arrays.asList(3000L, 5000L), clipViews(editor));
    }

    /** The main tool bar's Duplicate, with no stage open, copies the clip at the playhead as the clip stage's does. */
    @Test
    public void mainToolBarDuplicateCopiesTheClipAtThePlayhead() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.seek(editor, 4000);
        EditorTestScreen.tapTool(editor, 13);
        assertEquals(Arrays.asList(3000L, 5000L, 5000L), clipViews(editor));
        assertEquals(3, editor.getEngineService().getStoryboard().getClipCount());
        undoAndRedo(editor, R.string.ve_undoredo_fun_name_duplicate, Arrays.asList(3000L, 5000L), Arrays.asList(3000L, 5000L, 5000L));
    }

    /** The transform stage's rotate and fit: the undo and redo buttons' tips name them. */
    @Test
    public void rotateAndFitAreNamedByTheUndoAndRedoTips() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 25);
        EditorTestScreen.tapTool(editor, 42);
        EditorTestScreen.waitFor(() -> EditorClipToolsTest.transform(editor, 2) == 9000);
        tapDo(editor, R.string.editor_do_undo);
        assertEquals(editor.getString(R.string.ve_msg_undo_tip, editor.getString(R.string.ve_editor_transform_rotate)), ShadowToast.getTextOfLatestToast());
        tapDo(editor, R.string.editor_do_redo);
        assertEquals(editor.getString(R.string.ve_msg_redo_tip, editor.getString(R.string.ve_editor_transform_rotate)), ShadowToast.getTextOfLatestToast());
        EditorTestScreen.tapTool(editor, 44);
        EditorTestScreen.waitFor(() -> EditorClipToolsTest.transform(editor, 0) != 55000);
        tapDo(editor, R.string.editor_do_undo);
        assertEquals(editor.getString(R.string.ve_msg_undo_tip, editor.getString(R.string.ve_editor_transform_fit_out)), ShadowToast.getTextOfLatestToast());
    }

    /** The freeze tool's list dialog (material-dialogs): "as a clip" adds the playhead's frame as a clip after it. */
    @Test
    public void freezeToolAddsTheFrameAsAClip() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 17);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditorTestScreen.tapItem(dialog.getRecyclerView(), "Freeze as a clip");
        EditorTestScreen.waitFor(() -> editor.getEngineService().getStoryboard().getClipCount() > 2);
        // the first clip split at the playhead, with the frame (a picture) between its parts
        List<ClipCacheEntry> clips = editor.getEngineService().getClipManager().getClipList();
        assertEquals(4, clips.size());
        assertEquals(1000, clips.get(0).getClipLength());
        assertFalse(clips.get(1).isVideo());
        assertTrue(clips.get(1).getClipFilePath().endsWith(".png"));
        // the undo takes the frame out and joins the clip again
        tapDo(editor, R.string.editor_do_undo);
        assertEquals(Arrays.asList(3000L, 5000L), clipViews(editor));
        assertEquals(2, editor.getEngineService().getStoryboard().getClipCount());
        assertEquals(3000, editor.getEngineService().getClipManager().getClipList().get(0).getClipLength());
    }

    /**
     * A finger held 700 ms on the second clip under the playhead starts a sort; moved 17 px and lifted
     * away from the trash icon, it deletes nothing: the board and timeline stay where they were.
     */
    @Test
    public void aHoldAndASmallMoveOnAClipDeletesNothing() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.seek(editor, 5500);
        int[] at = clipAt(editor, 1);
        EditorTestScreen.finger(editor.getWindow().getDecorView(), 205, at[1], 222, 700);
        assertEquals(2, editor.getEngineService().getStoryboard().getClipCount());
        assertEquals(Arrays.asList(3000L, 5000L), clipViews(editor));
    }

    /** The first clip held and dragged past the second: the timeline shows the project's order, after Undo and Redo too. */
    @Test
    public void aClipDraggedPastTheNextReordersTheTimelineAsTheProject() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        int[] at = clipAt(editor, 0);
        EditorTestScreen.finger(editor.getWindow().getDecorView(), at[0], at[1], at[0] + 120, 700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Arrays.asList(5000L, 3000L), projectLengths(editor));
        assertEquals(projectLengths(editor), clipViews(editor));
        tapDo(editor, R.string.editor_do_undo);
        assertEquals(Arrays.asList(3000L, 5000L), projectLengths(editor));
        assertEquals(projectLengths(editor), clipViews(editor));
        tapDo(editor, R.string.editor_do_redo);
        assertEquals(Arrays.asList(5000L, 3000L), projectLengths(editor));
        assertEquals(projectLengths(editor), clipViews(editor));
    }

    /**
     * The first clip held: the sort draws the trash icon below the clips, where the tool bar was; the clip
     * dragged onto it and let go there is deleted from the project and the timeline; Undo gives it back, Redo
     * deletes it again.
     */
    @Test
    public void aClipDroppedOnTheTrashIconShownByItsDragIsDeleted() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        View window = editor.getWindow().getDecorView();
        int[] at = clipAt(editor, 0);
        long down = EditorTestScreen.press(window, at[0], at[1], 700);
        Rect trash = drawnRed(window);
        assertTrue("trash icon drawn at " + trash, !trash.isEmpty() && trash.top > at[1]);
        EditorTestScreen.move(window, down, at[0], at[1], trash.centerX(), trash.centerY(), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditorTestScreen.move(window, down, trash.centerX(), trash.centerY(), trash.centerX(), trash.centerY(), true);
        assertEquals(Arrays.asList(5000L), projectLengths(editor));
        undoAndRedo(editor, R.string.ve_undoredo_fun_name_del, Arrays.asList(3000L, 5000L), Arrays.asList(5000L));
        assertEquals(Arrays.asList(5000L), projectLengths(editor));
    }

    /** The bounds of the red pixels (the trash icon's) in the drawn window. */
    private static Rect drawnRed(View window) {
        EditorTestScreen.drawWindow(window);
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        Rect red = new Rect(window.getWidth(), window.getHeight(), 0, 0);
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                int c = drawn.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) < 100 && Color.blue(c) < 100) {
                    red.set(Math.min(red.left, x), Math.min(red.top, y), Math.max(red.right, x + 1), Math.max(red.bottom, y + 1));
                }
            }
        }
        return red;
    }

    /** The middle of the timeline's view of the project's clip at this index, in the window. */
    private static int[] clipAt(VideoEditActivity editor, int index) {
        EditorTestScreen.draw(editor);
        List<ClipTimelineView> views = new ArrayList<>();
        collect(editor.getWindow().getDecorView(), views);
        views.removeIf(view -> view.getBean() != bean(editor, index));
        Rect shown = new Rect();
        views.get(0).getGlobalVisibleRect(shown);
        return new int[]{shown.centerX(), shown.centerY()};
    }

    /** The lengths of the project's clips, in its order. */
    private static List<Long> projectLengths(VideoEditActivity editor) {
        List<Long> lengths = new ArrayList<>();
        for (ClipCacheEntry clip : editor.getEngineService().getClipManager().getClipList()) {
            lengths.add((long) clip.getClipLength());
        }
        return lengths;
    }

    /**
     * The undo button gives the timeline the clips it showed before the edit, its tip naming the edit;
     * the redo button gives it the edited clips again.
     */
    private static void undoAndRedo(VideoEditActivity editor, int edit, List<Long> before, List<Long> after) {
        tapDo(editor, R.string.editor_do_undo);
        assertEquals(editor.getString(R.string.ve_msg_undo_tip, editor.getString(edit)), ShadowToast.getTextOfLatestToast());
        assertEquals(before, clipViews(editor));
        tapDo(editor, R.string.editor_do_redo);
        assertEquals(after, clipViews(editor));
    }

    /** Taps the editor's undo or redo button. */
    private static void tapDo(VideoEditActivity editor, int text) {
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(text)));
    }

    /** The lengths of the clips that the timeline shows, from left to right. */
    private static List<Long> clipViews(VideoEditActivity editor) {
        EditorTestScreen.draw(editor);
        List<ClipTimelineView> views = new ArrayList<>();
        collect(editor.getWindow().getDecorView(), views);
        views.sort((a, b) -> Float.compare(a.getX(), b.getX()));
        List<Long> lengths = new ArrayList<>();
        for (ClipTimelineView view : views) {
            lengths.add(view.getBean().length);
        }
        return lengths;
    }

    private static void collect(View view, List<ClipTimelineView> views) {
        if (view instanceof ClipTimelineView && view.isShown()) {
            views.add((ClipTimelineView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /**
     * A tap on the first clip opens its stage with the clip selected, its handles shown: a finger on
     * the right handle, moved 35 px (about 1 s) in, trims the clip in the project, the player and the
     * timeline; the undo gives the length back.
     */
    @Test
    public void aDragOfTheTappedClipsHandleTrimsItAndUndoGivesItBack() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorPlayerView player = EditorTestScreen.find(editor.getWindow().getDecorView(), EditorPlayerView.class);
        dragRightHandleIn(editor, 0);
        EditorTestScreen.waitFor(() -> length(editor, 0) < 3000 && player.getPlayerDuration() < 8000);
        int trimmed = length(editor, 0);
        assertTrue(trimmed + " ms", trimmed > 1500 && trimmed < 2500);
        assertEquals(trimmed, bean(editor, 0).length);
        assertEquals(trimmed + 5000, player.getPlayerDuration());

        editor.getEngineService().undo();
        EditorTestScreen.waitFor(() -> player.getPlayerDuration() == 8000 && bean(editor, 0).length == 3000);
        assertEquals(3000, length(editor, 0));
        assertEquals(3000, bean(editor, 0).length);
        assertEquals(0, bean(editor, 0).trimEnd);
        assertEquals(8000, player.getPlayerDuration());
    }

    /**
     * A photo's handle has the room of its source range, the 3000 ms it plays: the photo (the third
     * clip) tapped and its right handle dragged in is trimmed in the project, the player and the
     * timeline; the undo button gives the 3000 back.
     */
    @Test
    public void aDragOfThePhotosHandleTrimsItAndUndoGivesItBack() throws Exception {
        VideoEditActivity editor = screen.openWithPhoto(3000, 5000);
        EditorPlayerView player = EditorTestScreen.find(editor.getWindow().getDecorView(), EditorPlayerView.class);
        EditorTestScreen.seek(editor, 9500);
        dragRightHandleIn(editor, 2);
        EditorTestScreen.waitFor(() -> length(editor, 2) < 3000 && player.getPlayerDuration() < 11000);
        int trimmed = length(editor, 2);
        assertTrue(trimmed + " ms", trimmed > 1500 && trimmed < 2500);
        assertEquals(trimmed, bean(editor, 2).length);
        assertEquals(trimmed + 8000, player.getPlayerDuration());

        tapDo(editor, R.string.editor_do_undo);
        EditorTestScreen.waitFor(() -> player.getPlayerDuration() == 11000 && bean(editor, 2).length == 3000);
        assertEquals(3000, length(editor, 2));
    }

    /**
     * A clip's Key frames, the playhead inside the clip: the key-frame button adds a key frame there, in
     * the clip, its engine effect, the timeline's points and the saved project; Undo, its tip naming it, takes it off
     * and Redo puts it back.
     */
    @Test
    public void aClipsKeyFrameIsAddedAndKeptAfterUndoAndRedo() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.tap(keyFrameButtonAt1s(editor));
        List<Long> added = Arrays.asList(1000L);
        assertEquals(Arrays.asList(added, added, added), keyFrames(editor));
        EditorTestScreen.waitFor(() -> added.equals(savedKeyFrames(editor)));
        assertEquals(added, savedKeyFrames(editor));
        tapDo(editor, R.string.editor_do_undo);
        assertEquals(editor.getString(R.string.ve_msg_undo_tip, editor.getString(R.string.ve_editor_undo_reod_add_keyframe)), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(Arrays.asList(), Arrays.asList(), Arrays.asList()), keyFrames(editor));
        tapDo(editor, R.string.editor_do_redo);
        assertEquals(Arrays.asList(added, added, added), keyFrames(editor));
    }

    /**
     * A clip's Key frames at two points, Position at 1 s then Scale at 2.5 s: the Scale tool's gear,
     * turned by a finger, zooms the key frame there; Undo, its tip naming the zoom, gives its scale back, Redo again.
     */
    @Test
    public void aClipsScaleKeyFrameTurnedOnTheGearIsUndoneAndRedone() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        View button = keyFrameButtonAt1s(editor);
        EditorTestScreen.tap(button);
        EditorTestScreen.tapTool(editor, 2223);
        EditorTestScreen.seek(editor, 2500);
        EditorTestScreen.tap(button);
        GearView gear = EditorTestScreen.find(editor.getWindow().getDecorView(), GearView.class);
        Rect shown = new Rect();
        gear.getGlobalVisibleRect(shown);
        EditorTestScreen.finger(editor.getWindow().getDecorView(), shown.exactCenterX(), shown.exactCenterY(), shown.exactCenterX() - 100, 0);
        assertEquals(Arrays.asList(1f, gear.getDegree() / 100), scales(editor));
        assertTrue(gear.getDegree() > 100);
        tapDo(editor, R.string.editor_do_undo);
        assertEquals(editor.getString(R.string.ve_msg_undo_tip, editor.getString(R.string.ve_editor_transform_screen_zoom)), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1f, 1f), scales(editor));
        tapDo(editor, R.string.editor_do_redo);
        assertEquals(Arrays.asList(1f, gear.getDegree() / 100), scales(editor));
    }

    /**
     * The transform stage's rotate on a clip at its key frame turns the key frame (the clip stage hears the clip's
     * transform); Undo, its tip naming the rotation, turns it back.
     */
    @Test
    public void aRotationAtAClipsKeyFrameTurnsItUntilUndone() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.tap(keyFrameButtonAt1s(editor));
        EditorTestScreen.back(editor);
        EditorTestScreen.tapTool(editor, 25);
        EditorTestScreen.tapTool(editor, 42);
        EditorTestScreen.waitFor(() -> EditorClipToolsTest.transform(editor, 2) == 9000);
        assertEquals(9000, editor.getEngineService().getClipManager().getClipList().get(0).getKeyFrameList().get(0).rotation, 0);
        tapDo(editor, R.string.editor_do_undo);
        assertEquals(editor.getString(R.string.ve_msg_undo_tip, editor.getString(R.string.ve_editor_transform_rotate)), ShadowToast.getTextOfLatestToast());
        assertEquals(0, editor.getEngineService().getClipManager().getClipList().get(0).getKeyFrameList().get(0).rotation, 0);
    }

    /** A clip's Key frames: a finger dragged along the timeline's ruler moves the playhead. */
    @Test
    public void aDragOnTheRulerInAClipsKeyFramesMovesThePlayhead() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 45);
        EditorTestScreen.draw(editor);
        Rect ruler = new Rect();
        EditorTestScreen.find(editor.getWindow().getDecorView(), TimeRulerView.class).getGlobalVisibleRect(ruler);
        EditorTestScreen.finger(editor.getWindow().getDecorView(), 300, ruler.bottom - 2, 200, 0);
        EditorTestScreen.waitFor(() -> editor.getPlayerService().getPlayerCurrentTime() > 0);
        assertTrue(editor.getPlayerService().getPlayerCurrentTime() > 0);
    }

    /**
     * Edit on the photo (the third clip), then Back: the photo is no longer selected, so a finger
     * dragged 100 px along its right half scrolls the timeline and leaves the project's clips as they
     * were (it trimmed the photo from its right handle while the photo stayed selected).
     */
    @Test
    public void aDragOnTheClipAfterItsStageIsClosedScrollsTheTimeline() throws Exception {
        VideoEditActivity editor = screen.openWithPhoto(3000, 5000);
        EditorTestScreen.seek(editor, 9500);
        EditorTestScreen.tapTool(editor, 26);
        assertTrue(editor.getStageService().getLastStageView() instanceof ClipEditStageView);
        EditorTestScreen.back(editor);
        dragOnTheClipScrolls(editor, 2, 3000L, 5000L, 3000L);
    }

    /**
     * Split on the photo, then Undo (a delete, which closes the stage) and Redo (at the base stage):
     * the photo's parts are selected by neither, so a drag on them scrolls and trims nothing.
     */
    @Test
    public void aDragOnTheClipAfterASplitIsUndoneScrollsTheTimeline() throws Exception {
        VideoEditActivity editor = screen.openWithPhoto(3000, 5000);
        EditorTestScreen.seek(editor, 9500);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 12);
        tapDo(editor, R.string.editor_do_undo);
        dragOnTheClipScrolls(editor, 2, 3000L, 5000L, 3000L);
        EditorTestScreen.seek(editor, 9500);
        tapDo(editor, R.string.editor_do_redo);
        dragOnTheClipScrolls(editor, 2, 3000L, 5000L, 1500L, 1500L);
    }

    /**
     * A finger dragged 100 px along the right half of the clip at this index, at the base stage, scrolls
     * the timeline; the clips keep these lengths in the project, the timeline and the engine.
     */
    private static void dragOnTheClipScrolls(VideoEditActivity editor, int index, Long... lengths) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View window = editor.getWindow().getDecorView();
        // the one-time zoom tip over the timeline, tapped away as a user does
        GuideView tip = EditorTestScreen.find(window, GuideView.class);
        if (tip != null && tip.isShown()) {
            EditorTestScreen.tap(tip);
        }
        SuperTimeLine timeline = EditorTestScreen.find(window, SuperTimeLine.class);
        long at = timeline.getCurProgress();
        EditorTestScreen.draw(editor);
        List<ClipTimelineView> views = new ArrayList<>();
        collect(window, views);
        views.removeIf(view -> view.getBean() != bean(editor, index));
        Rect clip = new Rect();
        views.get(0).getGlobalVisibleRect(clip);
        float x = clip.left + clip.width() * 3 / 4f;
        EditorTestScreen.finger(window, x, clip.exactCenterY(), x - 100, 0);
        EditorTestScreen.waitFor(() -> timeline.getCurProgress() != at);
        assertEquals(Arrays.asList(lengths), projectLengths(editor));
        assertTrue(timeline.getCurProgress() + " ms", timeline.getCurProgress() > at);
        assertEquals(Arrays.asList(lengths), clipViews(editor));
        assertEquals(Arrays.stream(lengths).mapToLong(Long::longValue).sum(), editor.getEngineService().getStoryboard().getDuration());
    }

    /**
     * A finger tap on the clip's view opens its stage, which selects it; once its border and handles
     * have faded in (200 ms), a finger on its right handle (28 px in from the view's end) moves 35 px in.
     */
    /**
     * The playhead inside the first clip at 1 s: its left handle dragged in to just short of the
     * playhead snaps to it, so the clip is trimmed to start there.
     */
    @Test
    public void aDragOfTheLeftHandleNearThePlayheadSnapsToIt() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.seek(editor, 1000);
        View window = editor.getWindow().getDecorView();
        EditorTestScreen.draw(editor);
        List<ClipTimelineView> views = new ArrayList<>();
        collect(window, views);
        views.removeIf(view -> view.getBean() != bean(editor, 0));
        ClipTimelineView clip = views.get(0);
        int[] at = new int[2];
        clip.getLocationInWindow(at);
        float y = at[1] + clip.getHeight() / 2f;
        EditorTestScreen.finger(window, at[0] + clip.getWidth() / 2f, y, at[0] + clip.getWidth() / 2f, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 30 px is about 865 ms, short of the playhead by less than the snap distance
        EditorTestScreen.finger(window, at[0] + 28, y, at[0] + 58, 0);
        EditorTestScreen.waitFor(() -> length(editor, 0) < 3000);
        // the playhead's point, to the pixel (about 29 ms) that the timeline scrolls by
        assertEquals(1000, editor.getEngineService().getClipManager().getClipList().get(0).getTrimStart(), 29);
    }

    private static void dragRightHandleIn(VideoEditActivity editor, int index) {
        View window = editor.getWindow().getDecorView();
        EditorTestScreen.draw(editor);
        List<ClipTimelineView> views = new ArrayList<>();
        collect(window, views);
        views.removeIf(view -> view.getBean() != bean(editor, index));
        ClipTimelineView clip = views.get(0);
        int[] at = new int[2];
        clip.getLocationInWindow(at);
        float y = at[1] + clip.getHeight() / 2f;
        EditorTestScreen.finger(window, at[0] + clip.getWidth() / 2f, y, at[0] + clip.getWidth() / 2f, 0);
        assertTrue(editor.getStageService().getLastStageView() instanceof ClipEditStageView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditorTestScreen.finger(window, at[0] + clip.getHopeWidth() - 28, y, at[0] + clip.getHopeWidth() - 63, 0);
    }

    /** The key-frame button of the first clip's Key frames, opened by finger with the playhead at 1 s. */
    private static View keyFrameButtonAt1s(VideoEditActivity editor) throws InterruptedException {
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 45);
        return ((BaseClipStageView<?>) editor.getStageService().getLastStageView()).keyFrameView.getKeyFrameLayout();
    }

    /** The first clip's key frame times: in its model, on its engine effect (group -10) and on the timeline. */
    private static List<List<Long>> keyFrames(VideoEditActivity editor) {
        Object engine = EffectUtils.getClipEffect(editor.getEngineService().getStoryboard().getClip(0), -10, 0).getProperty(4198);
        List<Long> inEngine = new ArrayList<>();
        for (QKeyFrameTransformData.Value value : engine == null ? new QKeyFrameTransformData.Value[0] : ((QKeyFrameTransformData) engine).values) {
            inEngine.add((long) value.ts);
        }
        return Arrays.asList(times(editor.getEngineService().getClipManager().getClipList().get(0)), inEngine, bean(editor, 0).cutPoints);
    }

    /** The first clip's key frames' scales. */
    private static List<Float> scales(VideoEditActivity editor) {
        List<Float> scales = new ArrayList<>();
        for (ClipKeyFrameModel frame : editor.getEngineService().getClipManager().getClipList().get(0).getKeyFrameList()) {
            scales.add(frame.widthRatio);
        }
        return scales;
    }

    /** The first clip's key frame times in the project file, as the editor reads a draft back. */
    private static List<Long> savedKeyFrames(VideoEditActivity editor) {
        StoryboardResult saved = StoryboardLoader.loadProject(editor.getEngineService().getEngine(), editor.getEngineService().getProjectPath());
        return saved.isSuccess() ? times(new ClipCacheEntry(saved.storyboard.getClip(0))) : null;
    }

    private static List<Long> times(ClipCacheEntry clip) {
        List<Long> times = new ArrayList<>();
        for (ClipKeyFrameModel frame : clip.getKeyFrameList() == null ? new ArrayList<ClipKeyFrameModel>() : clip.getKeyFrameList()) {
            times.add((long) frame.relativeTime);
        }
        return times;
    }

    private static int length(VideoEditActivity editor, int index) {
        return editor.getEngineService().getClipManager().getClipList().get(index).getClipLength();
    }

    private static ClipBean bean(VideoEditActivity editor, int index) {
        return EditorTestScreen.find(editor.getWindow().getDecorView(), SuperTimeLine.class).getClipApi()
                .findItemById(editor.getEngineService().getClipManager().getClipList().get(index).getClipKey());
    }
}
