/*
 * Checks that ColorCurveEffectStage sets a colour curve on an overlay, and that undo replaces it.
 * The stage gets an engine and a hover service from a host object and is prepared. It is then
 * given a default curve with one entry set to 200. After undo the stage must report a different
 * curve object that holds 255 at that entry.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.curve;

import android.app.Application;

import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustStageView2;
import com.dordeno.vivacut.editor.stage.effect.collage.CollagePresenterTest;
import com.dordeno.xiaoying.sdk.editor.action2.ColorCurveOp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import xiaoying.engine.clip.QKeyFrameColorCurveData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/** Colour curve: the curve panel gives the overlay a colour curve, and undo puts the plain curve back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorCurveEffectStageTest {

    @Test
    public void curveIsAppliedAndUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        CollagePresenterTest.addOverlay(project).removeObserver();
        AdjustStageView2 view = StageTestProject.host(AdjustStageView2.class, "getEngineService", project.engine,
                "getHoverService", StageTestProject.host(ViewCallbacks.class));
        ColorCurveEffectStage stage = new ColorCurveEffectStage(view, 0, false);
        stage.prepare();
        QKeyFrameColorCurveData curve = ColorCurveOp.createDefaultCurve();
        // Moves one entry away from the default value so that the curve after undo can be told
        // apart from the applied one.
        curve.values[0].rgb[1].y = 200;

        stage.applyCurve(curve, false);
        // assertSame: the stage keeps the very object it was given, not a copy.
        assertSame(curve, stage.getCurColorCurveData());

        // The undo has no earlier curve to put back, so the overlay gets the identity curve.
        project.executor.undo();
        assertNotSame(curve, stage.getCurColorCurveData());
        // The entry holds 255 again, which shows the edit is gone and was not just swapped for an
        // equal object.
        assertEquals(255, stage.getCurColorCurveData().values[0].rgb[1].y);
        stage.release();
    }
}
