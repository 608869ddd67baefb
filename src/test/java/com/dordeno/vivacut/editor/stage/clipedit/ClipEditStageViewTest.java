/*
 * Builds the clip edit stage by hand on a Robolectric activity, giving it hosts made by
 * StageTestProject.host from method names paired with the values they return, then calls its split
 * tool and speed method directly and checks the project's clip list. The playhead is a counter
 * read through the player host, so moving it between calls changes where the split acts. Undo goes
 * through the project's executor, not a button.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import android.app.Application;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.EditorStageHost;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.vivacut.editor.timeline.TimelineListener;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;

/**
 * The clip edit stage, opened on the first clip as the timeline opens it, with its split
 * tool and its speed panel, on a project of two clips (3 s and 5 s).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipEditStageViewTest {

    @Test
    public void splitToolAndSpeedTwiceAreUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar_Bridge);
        // The supplier reads this counter on each call, so a later set moves the playhead the
        // stage sees without rebuilding the player host.
        AtomicInteger playhead = new AtomicInteger(10);
        RelativeLayout preview = new RelativeLayout(activity);
        PlayerView player = StageTestProject.host(PlayerView.class, "getPlayerCurrentTime",
                (Supplier<Integer>) playhead::get, "getPreviewLayout", preview, "getSurfaceSize", new VeMSize(1280, 720));
        ClipEditStageView stage = new ClipEditStageView(activity, EditorStage.CLIP_EDIT);
        // The board host's getTimelineService returns yet another host, so the stage reaches the
        // timeline through two levels.
        stage.attachStage(StageTestProject.host(EditorStageHost.class, "getEngineService", project.engine,
                "getPlayerService", player, "getStageService", StageTestProject.host(StageHost.class),
                "getHoverService", StageTestProject.host(ViewCallbacks.class), "getBoardService",
                StageTestProject.host(TimelineHost.class, "getTimelineService", StageTestProject.host(TimelineListener.class)),
                "getRootContentLayout", new RelativeLayout(activity)), new ClipStageParams.Builder(10, 0).build());
        // Id 12 is the tool that splits at the playhead when tapped in the editor-level clip
        // tests.
        ToolItem split = new ToolItem.ToolItemBuilder(12, 0, 0).build();

        // 10 ms into the clip is too close to its start: no split.
        stage.onToolClicked(split);
        assertEquals(2, project.storyboard.getClipCount());
        playhead.set(1000);
        stage.onToolClicked(split);
        // At 1000 ms the 3000 ms first clip becomes 1000 and 2000, so two clips become three.
        assertEquals(3, project.storyboard.getClipCount());
        assertEquals(1000, project.clips.getClipList().get(0).getClipLength());

        // The speed panel released at x2.0 (rate 0.5) halves the first clip's length.
        stage.applySpeed(2f, 0.5f);
        assertEquals(500, project.clips.getClipList().get(0).getClipLength());
        // Only the speed change is undone here; the split stays, so the first clip is back to
        // 1000, not 3000.
        project.executor.undo();
        assertEquals(1000, project.clips.getClipList().get(0).getClipLength());
    }
}
