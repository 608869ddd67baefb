package com.dordeno.vivacut.editor.stage.clipedit;

import android.app.Application;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.stage.StageTestProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/**
 * Job 34: the clip edit stage's split and speed tools, through ClipEditController as
 * ClipEditStageView calls it, on a project of two clips (3 s and 5 s).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipEditControllerTest {

    @Test
    public void splitAtThePlayheadAndSpeedTwiceAreUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        AtomicInteger playhead = new AtomicInteger(10);
        PlayerView player = StageTestProject.host(PlayerView.class, "getPlayerCurrentTime",
                (java.util.function.Supplier<Integer>) playhead::get);
        ClipEditView view = StageTestProject.host(ClipEditView.class, "getEngineService", project.engine,
                "getPlayerService", player);
        ClipEditController first = new ClipEditController(0, view);

        // 10 ms into the clip is too close to its start: no split.
        first.handleEditAction(R.id.btn_clip_split_single, true);
        assertEquals(2, project.storyboard.getClipCount());
        playhead.set(1000);
        first.handleEditAction(R.id.btn_clip_split_single, true);
        assertEquals(3, project.storyboard.getClipCount());
        assertEquals(1000, project.clips.getClipList().get(0).getClipLength());

        // The speed stage released at x2.0 (rate 0.5) on the 5 s clip halves its length.
        ClipEditController last = new ClipEditController(2, view);
        last.applySpeed(2f, 0.5f, last.getTrimLength());
        assertEquals(2500, project.clips.getClipList().get(2).getClipLength());
        project.executor.undo();
        assertEquals(5000, project.clips.getClipList().get(2).getClipLength());
    }
}
