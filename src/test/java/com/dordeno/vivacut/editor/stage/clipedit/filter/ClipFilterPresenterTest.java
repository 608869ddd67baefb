package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.app.Application;

import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;

/**
 * Job 35: the filter stage of one clip, through ClipFilterPresenter as FilterStage calls it when a
 * filter template is chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipFilterPresenterTest {

    @Test
    public void chosenFilterIsAppliedToTheClipAndUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        FilterStageHost host = StageTestProject.host(FilterStageHost.class, "getIEngineService", project.engine,
                "getClipIndex", 1, "getClipList", (Supplier<?>) project.clips::getClipList);
        ClipFilterPresenter presenter = new ClipFilterPresenter(StageTestProject.host(FilterPanelCallback.class), host);
        presenter.loadCurrentState();

        String film = "assets_android://xiaoying/imageeffect/0x0400000000000101.xyt";
        presenter.updateEffect(film, 0, 0, 0, false, "Film");
        assertEquals(film, ClipUtils.getClipPath(project.storyboard.getClip(1)));
        assertEquals("", ClipUtils.getClipPath(project.storyboard.getClip(0)));
        project.executor.undo();
        assertEquals("assets_android://xiaoying/imageeffect/0x0400000000000000.xyt",
                ClipUtils.getClipPath(project.storyboard.getClip(1)));
    }
}
