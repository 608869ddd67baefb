package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustType;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import xiaoying.engine.base.QStyle;

/**
 * An overlay's adjustment, stored as a read QR code, is applied to the other overlay as the adjust
 * QR code stage applies a tapped code, with undo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollageAdjustControllerTest {

    @Test
    public void overlayAdjustIsImportedOntoTheOtherOverlay() throws Exception {
        StageTestProject project = new StageTestProject();
        project.addTwoOverlays();
        CollageAdjustController first = controller(project, 0);
        CollageAdjustController second = controller(project, 1);
        QStyle.QEffectPropertyData[] brightness = {new QStyle.QEffectPropertyData(AdjustType.BRIGHTNESS.getId(), 80)};
        project.effects.applyParamAdjust(0, project.effects.getEffectList(20).get(0), brightness, null, null, null, 0, 0);
        project.effects.applyParamAdjust(1, project.effects.getEffectList(20).get(1),
                new QStyle.QEffectPropertyData[]{new QStyle.QEffectPropertyData(AdjustType.BRIGHTNESS.getId(), 50)}, null, null, null, 0, 0);

        QRcodeDbManager.getInstance().init(RuntimeEnvironment.getApplication());
        QRcodeInfo code = QRcodeDbManager.getInstance().insert(new Gson().toJson(first.buildParamAdjustModel()), "http://127.0.0.1/adjust.json");
        second.applyParamAdjust(code, 0);
        assertEquals(80, second.buildParamAdjustModel().getDataArray()[0].mValue);

        project.executor.undo();
        assertEquals(50, second.buildParamAdjustModel().getDataArray()[0].mValue);
    }

    private static CollageAdjustController controller(StageTestProject project, int index) {
        return new CollageAdjustController(index, project.effects, StageTestProject.host(AdjustQRCodeBoardHost.class,
                "getEngine", project.engine.getEngine(), "getStoryBoard", project.storyboard), false);
    }
}
