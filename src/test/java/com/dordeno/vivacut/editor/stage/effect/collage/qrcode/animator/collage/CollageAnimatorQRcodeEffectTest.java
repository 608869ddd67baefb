/*
 * Checks that an overlay's key frame animation carries over to another overlay through a stored QR
 * code. Two overlays are added, and the first gets an opacity animation through editKeyFrames. A
 * CollageAnimatorQRcodeEffect on the first overlay builds the animator model, which is stored as
 * JSON in the QR code database. An effect on the second overlay applies that stored code. An undo
 * on the project's executor must then take the animation off the second overlay.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.collage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorQRcodeStage;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.OpacityModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An overlay's key frame animation, read from a QR code, is applied to another overlay, with undo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollageAnimatorQRcodeEffectTest {

    @Test
    public void animationIsImportedOntoTheOtherOverlay() throws Exception {
        StageTestProject project = new StageTestProject();
        project.addTwoOverlays();
        EffectDataModel animated = project.effects.getEffectList(20).get(0);
        EffectKeyFrameCollection keyFrames = new EffectKeyFrameCollection();
        // Two opacity key frames, going from 0f to 1f, give the first overlay an animation to
        // export.
        keyFrames.getOpacityList().add(new OpacityModel(0, 0, 0f));
        keyFrames.getOpacityList().add(new OpacityModel(1000, 1000, 1f));
        project.effects.editKeyFrames(0, animated, animated, keyFrames, new EffectKeyFrameCollection(), true, true, 0, 0);
        CollageAnimatorQRcodeEffect first = effect(project, 0);
        CollageAnimatorQRcodeEffect second = effect(project, 1);
        // Confirms the first overlay is animated before export, so a later failure lies in the
        // import.
        assertTrue(first.hasAnimatedKeyframes());

        // The database is a singleton and is initialised before the insert.
        QRcodeDbManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The model is serialised with Gson; the returned QRcodeInfo is what the second overlay's
        // effect reads.
        QRcodeInfo code = QRcodeDbManager.getInstance().insert(new Gson().toJson(first.createAnimatorModel()), "http://127.0.0.1/animator.json");
        second.applyQRcodeAnimator(code, 0L);
        assertTrue(second.hasAnimatedKeyframes());
        project.executor.undo();
        // Undo through the executor removes the imported key frames from the second overlay.
        assertFalse(second.hasAnimatedKeyframes());
    }

    /**
     * Builds a new effect for the overlay at the given index; both effects work on the same
     * storyboard and undo stack.
     */
    private static CollageAnimatorQRcodeEffect effect(StageTestProject project, int index) {
        return new CollageAnimatorQRcodeEffect(index, project.effects, StageTestProject.host(AnimatorQRcodeStage.class,
                "getEngine", project.engine.getEngine(), "getStoryBoard", project.storyboard), false);
    }
}
