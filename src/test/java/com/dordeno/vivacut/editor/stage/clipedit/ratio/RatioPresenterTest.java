package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import android.app.Application;

import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Job 36: the canvas ratio stage, through RatioPresenter as RatioStageView calls it when a ratio
 * is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatioPresenterTest {

    @Test
    public void squareRatioChangesTheCanvasAndUndoRestoresIt() throws Exception {
        StageTestProject project = new StageTestProject();
        DataItemProject item = EngineState.getInstance().getProjectItem();
        item.streamWidth = 1280;
        item.streamHeight = 720;
        RatioPresenter presenter = new RatioPresenter(StageTestProject.host(RatioView.class,
                "getEngineService", project.engine, "getPlayerService", StageTestProject.host(PlayerView.class)));

        presenter.applyRatio(new ToolItem.ToolItemBuilder(102, 0, 0).build(),
                new ToolItem.ToolItemBuilder(106, 0, 0).build());
        assertEquals(480, item.streamWidth);
        assertEquals(480, item.streamHeight);
        project.executor.undo();
        assertEquals(853, item.streamWidth);
        assertEquals(480, item.streamHeight);
    }
}
