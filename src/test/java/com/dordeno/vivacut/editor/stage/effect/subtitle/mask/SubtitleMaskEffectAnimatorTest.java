package com.dordeno.vivacut.editor.stage.effect.subtitle.mask;

import android.app.Application;

import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.StylePositionModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Job 40's mask stage: a mask picked on a text is kept in the text's box (centre 400,300, 200x100)
 * as engine units and undone back to no mask.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleMaskEffectAnimatorTest {

    @Test
    public void maskIsKeptInTheTextsBoxAndUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        EffectDataModel text = new EffectDataModel();
        text.groupId = 3;
        text.setDestRange(new VeRange(0, 3000));
        ScaleRotateViewState state = new ScaleRotateViewState();
        state.mPosInfo = new StylePositionModel(400, 300, 200, 100);
        text.setScaleRotateViewState(state);
        project.effects.addEffect(0, text, -1, false);
        SubtitleMaskEffectAnimator animator = new SubtitleMaskEffectAnimator(0, project.effects,
                StageTestProject.host(SubtitleMaskCallback.class, "getStoryBoard", project.storyboard));

        MaskData data = new MaskData();
        data.maskMode = 3;
        data.centerX = 450;
        data.centerY = 300;
        data.radiusX = 50;
        data.radius = 25;
        data.maskChanged = true;
        animator.updateMask(data, null);
        EffectMaskModel mask = animator.getMaskData();
        assertEquals(1013, mask.maskType);
        assertEquals(7500, mask.centerX);
        assertEquals(5000, mask.centerY);
        assertEquals(2500, mask.radiusX);

        project.executor.undo();
        assertEquals(1010, animator.getMaskData().maskType);
        animator.removeObserver();
    }
}
