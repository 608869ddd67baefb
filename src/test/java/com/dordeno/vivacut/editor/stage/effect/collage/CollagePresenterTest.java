package com.dordeno.vivacut.editor.stage.effect.collage;

import android.app.Application;

import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The overlay tools at CollagePresenter (the overlay added from the editor's overlay tool:
 * EditorOverlayStageTest), on a video added as CollageStageView.addMediaMission adds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollagePresenterTest {

    /** Adds the project's own 3 s video as an overlay at 1 s, as the stage adds a video. */
    public static CollagePresenter addOverlay(StageTestProject project) {
        CollageStageListener view = StageTestProject.host(CollageStageListener.class, "getSurfaceSize",
                new VeMSize(1280, 720), "getStoryBoard", project.storyboard, "getEngine", project.storyboard.getEngine());
        CollagePresenter presenter = new CollagePresenter(project.effects, view, false);
        String video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.mp4").getPath();
        ScaleRotateViewState state = presenter.buildViewState(video);
        assertNotNull(state);
        VeRange inFile = new VeRange(0, 3000);
        presenter.addEffectWithRanges(state, new VeRange(1000, 3000), inFile, inFile, 1);
        return presenter;
    }

    /** The stage's tools: opacity 212, duplicate 221 and delete 214, each undone. */
    @Test
    public void toolsEditTheOverlayAndUndo() throws Exception {
        StageTestProject project = new StageTestProject();
        CollagePresenter presenter = addOverlay(project);

        presenter.updateOpacity(0, 40, 100, true, true);
        assertEquals(40, presenter.getDefaultLevel());
        project.executor.undo();
        assertEquals(100, presenter.getDefaultLevel());

        // Duplicate 221, twice: the second copy is made from a model read back from the storyboard.
        presenter.setCurEditEffectIndex(0);
        presenter.duplicateEffectAt(0);
        presenter.duplicateEffectAt(0);
        project.executor.undo();
        project.executor.undo();
        assertEquals(1, ClipUtils.getEffectCount(project.storyboard, 20));

        presenter.removeEffectAt(0);
        assertEquals(0, ClipUtils.getEffectCount(project.storyboard, 20));
        project.executor.undo();
        assertEquals(1, ClipUtils.getEffectCount(project.storyboard, 20));
        presenter.removeObserver();
    }
}
