package com.dordeno.vivacut.editor.stage.background;

import android.app.Application;

import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import xiaoying.engine.clip.QEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Job 37: the background stage's colour, through BackgroundColorPresenter as the background stage
 * calls it when a colour is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundColorPresenterTest {

    @Test
    public void colourIsSetOnTheClipAndUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        // The colour background template, as the app installs its built-in templates.
        XytInfo colour = new XytInfo();
        colour.ttidLong = 0x4B0000000000000CL;
        colour.filePath = "assets_android://xiaoying/imageeffect/0x4B0000000000000C.xyt";
        XytManager.put(colour);
        BackgroundColorPresenter presenter = new BackgroundColorPresenter(
                StageTestProject.host(BackgroundViewContract.class),
                StageTestProject.host(BackgroundCallback.class, "getIEngineService", project.engine, "getClipIndex", 1));
        presenter.refresh();

        presenter.setColor(0xFFFF0000);
        presenter.setColor(0xFF3366CC);
        QEffect background = EffectUtils.getClipEffect(project.storyboard.getClip(1), -10, 0);
        assertEquals(colour.filePath, background.getProperty(QEffect.PROP_TEMPLATE));
        assertEquals(51, background.getEffectPropData(8).mValue);
        assertEquals(204, background.getEffectPropData(10).mValue);
        assertNull(EffectUtils.getClipEffect(project.storyboard.getClip(0), -10, 0));

        // "Apply to all", then done: every clip gets the colour; undo puts the one before back.
        presenter.setAutoApply(true);
        presenter.commit();
        assertEquals(51, EffectUtils.getClipEffect(project.storyboard.getClip(0), -10, 0).getEffectPropData(8).mValue);
        project.executor.undo();
        assertEquals(255, EffectUtils.getClipEffect(project.storyboard.getClip(1), -10, 0).getEffectPropData(8).mValue);
    }
}
