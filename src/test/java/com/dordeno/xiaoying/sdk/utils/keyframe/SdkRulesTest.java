/*
 * Pins two rules that other SDK code depends on. The first turns a mask into named uniform key
 * frames, writes them onto a new effect and reads them back into masks. The second builds a
 * project extra string from boolean flags and reads them back by key.
 */
package com.dordeno.xiaoying.sdk.utils.keyframe;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.MaskModel;
import com.dordeno.xiaoying.sdk.utils.ProjectPropertyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules the SDK's jobs rest on: mask key frames, the project's extra flags. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkRulesTest {

    @Test
    public void maskKeyFramesSurviveTheUniformRoundTrip() {
        AppContextHolder.setApp(RuntimeEnvironment.getApplication());
        // The mask's time of 3250 is what must come back after the round trip; the center and both
        // radii are set so each one can be checked separately.
        MaskModel mask = new MaskModel(3250, 250);
        mask.setCenterX(100);
        mask.setRadiusX(30);
        mask.setRadiusY(40);
        Map<String, List<AttributeKeyFrameModel>> uniforms = KeyFrameHelper.toAttributeKeyFrames(Collections.singletonList(mask));
        // The Y radius of 40 shows up as the first value under this uniform name.
        assertEquals(40, uniforms.get("u_radius_1").get(0).getValue(), 0);

        QEffect effect = new QEffect();
        QEngine engine = new QEngine();
        engine.create();
        effect.create(engine, 1, 0, 3, 0f);
        for (Map.Entry<String, List<AttributeKeyFrameModel>> entry : uniforms.entrySet()) {
            // Each uniform's list goes onto the effect under its own name, and any nonzero return
            // fails the test here.
            assertEquals(0, EffectSubItemUtils.setAttributeKeyFrames(effect, entry.getKey(), entry.getValue()));
        }
        // Reading the uniforms back must rebuild exactly one mask with the same time and radii.
        List<MaskModel> back = KeyFrameHelper.toMaskModels(KeyFrameHelper.collectAttributeKeyFrames(effect, 3000));
        assertEquals(1, back.size());
        assertEquals(3250, back.get(0).getCurTime());
        assertEquals(30, back.get(0).getRadiusX());
        assertEquals(40, back.get(0).getRadiusY());
    }

    @Test
    public void extraFlagsAreKeptPerKey() {
        // updateExtra starts from null and returns the new string, which must be passed into the
        // next call, or the first flag is lost.
        String extra = ProjectPropertyUtils.updateExtra(null, "prj_pro_fx_flag", true);
        extra = ProjectPropertyUtils.updateExtra(extra, "prj_pro_transition_flag", false);
        assertTrue(ProjectPropertyUtils.getExtraFlag(extra, "prj_pro_fx_flag"));
        assertFalse(ProjectPropertyUtils.getBooleanFlag(extra, "prj_pro_transition_flag"));
        // A string that is not JSON reads as false rather than throwing.
        assertFalse(ProjectPropertyUtils.getExtraFlag("not json", "prj_pro_fx_flag"));
    }
}
