package com.dordeno.vivacut.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dordeno.vivacut.editor.stage.effect.collage.CollageStageView;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Job 38 from the editor: the overlay tool opens the gallery, the video picked there opens the
 * overlay stage with it added as an overlay, and the editor's undo takes it away. The overlay's
 * own edits are checked at the presenters (CollagePresenterTest, OverlayPresenterTest ...).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorOverlayStageTest {
    private final EditorTestScreen screen = new EditorTestScreen();

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void overlayToolAddsThePickedVideoAndUndoRestores() throws Exception {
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
        editor.getEngineService().undo();
        assertEquals(0, editor.getEngineService().getProjectManager().getEffectList(20).size());
    }
}
