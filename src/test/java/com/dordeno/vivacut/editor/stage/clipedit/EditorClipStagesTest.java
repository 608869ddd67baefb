package com.dordeno.vivacut.editor.stage.clipedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Job 34 from the editor on two picked videos (3 s and 5 s): the clip edit tool opens the clip edit
 * stage on the clip at the playhead, its split tool splits there, and the editor's undo restores;
 * its freeze tool adds the frame there.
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
        editor.getEngineService().undo();
        assertEquals(2, editor.getEngineService().getStoryboard().getClipCount());
        assertEquals(3000, editor.getEngineService().getClipManager().getClipList().get(0).getClipLength());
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
    }
}
