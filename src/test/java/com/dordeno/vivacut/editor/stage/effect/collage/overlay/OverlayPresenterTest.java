/*
 * Checks that OverlayPresenter gives an overlay a blend mode, and that undo goes back one step.
 * Two items are applied in turn, the second with the first passed as the previous item.
 * getCurrentPath shows each item as it is applied. One undo must bring back the first path rather
 * than the state with no blend mode.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import android.app.Application;

import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.effect.collage.CollagePresenterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Blend: the overlay stage's item tap gives the overlay a blend mode, and undo takes it
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlayPresenterTest {
    /**
     * Asset paths of the two blend templates; each is paired with an id where it is applied below.
     */
    private static final String MULTIPLY = "assets_android://xiaoying/imageeffect/0x4B000000000F0003.xyt";
    private static final String SCREEN = "assets_android://xiaoying/imageeffect/0x4B000000000F0004.xyt";

    @Test
    public void blendModeIsAppliedAndUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        CollagePresenterTest.addOverlay(project).removeObserver();
        OverlayView view = StageTestProject.host(OverlayView.class, "getStoryBoard", project.storyboard);
        OverlayPresenter presenter = new OverlayPresenter(0, project.effects, view, false);

        OverlayItem multiply = new OverlayItem(MULTIPLY, 5404319552845578243L);
        // null as the previous item, since the overlay had no blend mode before this call.
        presenter.applyItem(multiply, null, 2, 100);
        assertEquals(MULTIPLY, presenter.getCurrentPath());
        // multiply is passed as the previous item; the undo below returns to its path.
        presenter.applyItem(new OverlayItem(SCREEN, 5404319552845578244L), multiply, 3, 100);
        assertEquals(SCREEN, presenter.getCurrentPath());

        project.executor.undo();
        // A single undo takes back only the second apply.
        assertEquals(MULTIPLY, presenter.getCurrentPath());
        presenter.removeObserver();
    }
}
