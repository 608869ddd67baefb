/*
 * Checks that CollageTransformController mirrors an overlay horizontally, and that undo brings
 * back the unmirrored state. The stored ScaleRotateViewState is changed in place. A clone of the
 * effect that holds a copy of the earlier state serves as the old model. applyEffectEdit receives
 * both, and the executor can then undo the edit.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.transform;

import android.app.Application;

import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.effect.collage.CollagePresenterTest;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Transform: the mirror tool flips the overlay as CollageTransformStageView applies it (the
 * stored state edited in place, a copy as the undo model), and undo flips it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollageTransformControllerTest {

    @Test
    public void mirrorIsAppliedAndUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        CollagePresenterTest.addOverlay(project).removeObserver();
        CollageTransformCallback view = StageTestProject.host(CollageTransformCallback.class, "getStoryBoard", project.storyboard);
        CollageTransformController controller = new CollageTransformController(0, project.effects, view, false);
        ScaleRotateViewState state = controller.getCurEffectDataModel().getScaleRotateViewState();
        // The copy is made before setHorFlip, so the old model keeps the flip off even though the
        // stored state object changes next.
        EffectDataModel oldModel = controller.cloneCurrentEffectWithState(new ScaleRotateViewState(state));

        // Changes the overlay's own state object, not a copy.
        state.setHorFlip(true);
        // Passes the old model made before the flip; after undo the overlay is back to that state.
        controller.applyEffectEdit(0, oldModel, state, 2, 2, false, null, null, null);
        assertTrue(controller.getCurEffectDataModel().getScaleRotateViewState().isHorFlip);

        project.executor.undo();
        // The flip is off again after undo.
        assertFalse(controller.getCurEffectDataModel().getScaleRotateViewState().isHorFlip);
        controller.release();
    }
}
