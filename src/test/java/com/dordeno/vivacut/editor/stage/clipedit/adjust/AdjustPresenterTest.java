package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.app.Application;

import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustType;
import com.dordeno.xiaoying.sdk.constant.EffectIds;
import com.dordeno.xiaoying.sdk.editor.action2.ColorCurveOp;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QKeyFrameColorCurveData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * Job 35, adjust: on a clip that has no adjust effect yet, the adjust stage's brightness slider
 * (as AdjustStageView hands it on) brightens the clip, and undo takes it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdjustPresenterTest {

    @Test
    public void brightnessIsAppliedToAFreshClipAndUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        AdjustPresenter presenter = new AdjustPresenter(StageTestProject.host(AdjustStageView2.class,
                "getEngineService", project.engine), 0);
        presenter.prepare();
        int brightness = AdjustType.BRIGHTNESS.getId();
        presenter.applyEffect(brightness, "Brightness", 30, presenter.createEffectParam(brightness, "Brightness", 0), false);
        assertEquals(80, value(project, brightness));
        project.executor.undo();
        assertEquals(50, value(project, brightness));
        presenter.release();
    }

    @Test
    public void curveIsReadBackFromTheClip() throws Exception {
        StageTestProject project = new StageTestProject();
        AdjustPresenter presenter = new AdjustPresenter(StageTestProject.host(AdjustStageView2.class,
                "getEngineService", project.engine), 0);
        presenter.prepare();
        QKeyFrameColorCurveData curve = ColorCurveOp.createDefaultCurve();
        presenter.applyCurve(curve, false);
        assertSame(curve, presenter.getCurColorCurveData());
    }

    private static int value(StageTestProject project, int id) {
        for (QStyle.QEffectPropertyData data : EffectUtils.getEffectPropertyData(project.storyboard.getEngine(),
                project.storyboard.getClip(0), 105, EffectIds.ADJUST_PARAM_ID)) {
            if (data.mID == id) {
                return data.mValue;
            }
        }
        return -1;
    }
}
