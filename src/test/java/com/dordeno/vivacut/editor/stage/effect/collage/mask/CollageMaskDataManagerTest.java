/*
 * Checks that CollageMaskDataManager puts an ellipse mask on an overlay, and that undo removes it.
 * The mask is centred in the manager's rectArea and applied with applyMaskData. The mask mode is
 * then read back from the storyboard's effect through MaskValueUtils, not taken from the manager.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import android.app.Application;

import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.effect.collage.CollagePresenterTest;
import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Mask: the mask stage gives the overlay an ellipse mask, and undo takes it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollageMaskDataManagerTest {

    @Test
    public void ellipseMaskIsAppliedAndUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        CollagePresenterTest.addOverlay(project).removeObserver();
        MaskStageContract view = StageTestProject.host(MaskStageContract.class, "getStoryBoard", project.storyboard);
        CollageMaskDataManager manager = new CollageMaskDataManager(0, project.effects, view, false);
        MaskData ellipse = new MaskData();
        // 3 is the mode this test names the ellipse; after undo the mode read back is 0.
        ellipse.maskMode = 3;
        ellipse.centerX = manager.rectArea.centerX();
        ellipse.centerY = manager.rectArea.centerY();
        ellipse.radius = ellipse.radiusX = 100;
        ellipse.maskChanged = true;

        manager.applyMaskData(ellipse, null);
        assertEquals(3, maskMode(project, manager));

        project.executor.undo();
        assertEquals(0, maskMode(project, manager));
        manager.removeObserver();
    }

    /**
     * Reads the effect at group 20, index 0 from the storyboard on each call, so the mode reflects
     * the engine's state after apply and again after undo.
     */
    private static int maskMode(StageTestProject project, CollageMaskDataManager manager) {
        return MaskValueUtils.fromEffect(0, ClipUtils.getEffect(project.storyboard, 20, 0), manager.rectArea, 0).maskMode;
    }
}
