package com.dordeno.vivacut.editor.stage.preview;

import android.app.Application;

import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.stage.StageTestProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The preview stage's split tool at the playhead, through PreviewStage as PreviewStageView calls
 * it, on a project of two clips (3 s and 5 s). Its duplicate is tested by finger in EditorClipStagesTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreviewStageTest {

    @Test
    public void splitAtThePlayheadIsUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        PlayerView player = StageTestProject.host(PlayerView.class, "getPlayerCurrentTime", 4500);
        PreviewStage stage = new PreviewStage(StageTestProject.host(PreviewStageCallback.class,
                "getEngineService", project.engine, "getPlayerService", player));

        // 4.5 s on the timeline is 1.5 s into the second clip.
        stage.splitClipAtPlayhead();
        assertEquals(3, project.storyboard.getClipCount());
        assertEquals(1500, project.clips.getClipList().get(1).getClipLength());
        assertEquals(3500, project.clips.getClipList().get(2).getClipLength());

        project.executor.undo();
        assertEquals(2, project.storyboard.getClipCount());
        assertEquals(5000, project.clips.getClipList().get(1).getClipLength());
    }
}
