package com.dordeno.vivacut.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.plug.clip2.LabelPlugGroup;
import com.dordeno.mobile.supertimeline.view.SuperTimeLine;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageStageView;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 38 from the editor: the overlay tool opens the gallery, the video picked there opens the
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
