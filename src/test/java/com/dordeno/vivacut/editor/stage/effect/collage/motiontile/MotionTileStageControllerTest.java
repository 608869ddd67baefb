/*
 * Checks that MotionTileStageController turns tiling on for an overlay, and that undo turns it
 * off. buildMotionTileModel reads the current state. The test clones that state and sets the open
 * flag on the clone. The new and old models are then handed to notifyMotionTileChanged, and the
 * executor undoes that edit.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.motiontile;

import android.app.Application;

import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.effect.collage.CollagePresenterTest;
import com.dordeno.xiaoying.sdk.editor.MotionTileDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Motion tile: the tile tool turns tiling on for the overlay, and undo turns it off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MotionTileStageControllerTest {

    @Test
    public void tilingIsTurnedOnAndUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        CollagePresenterTest.addOverlay(project).removeObserver();
        MotionTileStageView view = StageTestProject.host(MotionTileStageView.class, "getStoryBoard", project.storyboard);
        MotionTileStageController controller = new MotionTileStageController(0, project.effects, view, false);
        MotionTileDataModel old = controller.buildMotionTileModel();
        assertFalse(old.isMotionTileOpen());

        // Cloning keeps old with tiling off, so the old and new models passed below differ.
        MotionTileDataModel tiled = old.clone();
        tiled.setMotionTileOpen(true);
        controller.notifyMotionTileChanged(tiled, old);
        // A new model is built on each call, so this reads the overlay's state and not the object
        // passed in.
        assertTrue(controller.buildMotionTileModel().isMotionTileOpen());

        project.executor.undo();
        assertFalse(controller.buildMotionTileModel().isMotionTileOpen());
    }
}
