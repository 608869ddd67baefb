package com.dordeno.vivacut.editor.stage.plugin.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.plugin.PluginEffectListener;
import com.dordeno.vivacut.editor.stage.plugin.PluginStageConfig;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.function.Supplier;

import xiaoying.engine.clip.QEffect;

/**
 * A plugin attribute changed on the attribute stage reaches the overlay's plugin as one operation
 * (as XPluginAttributeStageView hands it on), the stage hears of it, and undo takes it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoardPluginControllerTest {
    private static final String PLUGIN = "assets_android://xiaoying/plugin/0x4B00000000300001.xyt";
    private static final int SUB_TYPE = 2001;

    @Test
    public void attributeChangeIsAppliedAndUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        EffectDataModel overlay = new EffectDataModel();
        overlay.setFilePath("assets_android://xiaoying/sticker/0x0500000000000001.xyt");
        overlay.destRange = new VeRange(0, 2000);
        project.effects.insertEffect(20, overlay, 0, false);
        project.effects.addPlugin(0, project.effects.getEffectList(20).get(0), new ThePluginModel(PLUGIN, SUB_TYPE));
        int[] heard = {0};
        PluginEffectListener stage = StageTestProject.host(PluginEffectListener.class,
                "onEffectChanged", (Supplier<Object>) () -> {
                    heard[0]++;
                    return null;
                });
        BoardPluginController controller = new BoardPluginController(project.engine, stage,
                new PluginStageConfig.PluginInfo(20, 0, SUB_TYPE, PLUGIN));

        controller.updateAttributes(Collections.singletonList(new ThePluginModel.Attribute(70, 1)),
                Collections.singletonList(new ThePluginModel.Attribute(50, 1)));
        assertEquals(70, plugin(project).getEffectPropData(1).mValue);
        assertTrue(heard[0] > 0);

        project.executor.undo();
        assertEquals(50, plugin(project).getEffectPropData(1).mValue);
        controller.release();
    }

    private static QEffect plugin(StageTestProject project) {
        return EffectSubItemUtils.getSubItemEffect(project.storyboard, 20, 0, SUB_TYPE);
    }
}
