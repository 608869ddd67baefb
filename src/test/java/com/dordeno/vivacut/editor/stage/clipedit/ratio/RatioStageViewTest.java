/*
 * Builds a RatioStageView for EditorStage.CLIP_RATIO on a bare activity and checks that tapping
 * the 1:1 entry makes the project's stream size square, and that the project executor's undo
 * restores the earlier size. The host from StageTestProject.host returns the test project's
 * engine, a player host and a root layout. The stream size is set on the shared EngineState
 * project item before the stage attaches, so the stage reads the 853x480 size when it opens.
 */
package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.stage.EditorStageHost;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The canvas ratio stage; the user taps the 1:1 ratio in its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatioStageViewTest {

    @Test
    public void squareRatioChangesTheCanvasAndUndoRestoresIt() throws Exception {
        StageTestProject project = new StageTestProject();
        DataItemProject item = EngineState.getInstance().getProjectItem();
        // 853x480 is roughly 16:9; the expected square, 480x480, keeps the height of 480.
        item.streamWidth = 853;
        item.streamHeight = 480;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar_Bridge);
        RatioStageView stage = new RatioStageView(activity, EditorStage.CLIP_RATIO);
        stage.attachStage(StageTestProject.host(EditorStageHost.class, "getEngineService", project.engine,
                "getPlayerService", StageTestProject.host(PlayerView.class), "getRootContentLayout",
                new RelativeLayout(activity)), new ClipStageParams.Builder(10, 0).build());
        activity.setContentView(stage);
        // Idling the main looper runs work posted by attachStage and setContentView, so the list
        // is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The list opens on the project's ratio (16:9); 1:1 is the one before it.
        RecyclerView ratios = stage.getContentRecyclerView();
        ratios.scrollToPosition(1);
        // The list is measured and laid out by hand at 2000x300 so that a view holder exists at
        // position 1; without a layout, findViewHolderForAdapterPosition returns null.
        ratios.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        ratios.layout(0, 0, 2000, 300);
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs the work the click posted, so the new stream size is set before it is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(480, item.streamWidth);
        assertEquals(480, item.streamHeight);
        // Undo goes through the project's executor, not the stage, so it also checks that the
        // ratio change was recorded as an undoable step.
        project.executor.undo();
        assertEquals(853, item.streamWidth);
        assertEquals(480, item.streamHeight);
    }
}
