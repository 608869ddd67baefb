/*
 * Drives ChromaEffectController on a project with one overlay, whose player service hands back a
 * solid green 10x10 frame. The test reads the colour at a point and applies it as the key colour
 * through the controller. It then checks through hasChromaColor that the key is present, and that
 * it is gone once the project's executor undoes the edit. The controller is released at the end.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.effect.collage.CollagePresenterTest;
import com.dordeno.xiaoying.sdk.editor.action2.ColorOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Chroma key: the colour picked on the preview becomes the overlay's key colour, and undo
 * takes it away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChromaEffectControllerTest {

    @Test
    public void pickedColourIsKeyedAndUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        // Adds the overlay that index 0 refers to below; the observer of the returned object is
        // removed at once because nothing else here uses it.
        CollagePresenterTest.addOverlay(project).removeObserver();
        Bitmap frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        // host is given an interface plus pairs of method name and value; here getFrameBitmap is
        // paired with the green frame.
        PlayerView player = StageTestProject.host(PlayerView.class, "getFrameBitmap", frame);
        ChromaStageListener view = StageTestProject.host(ChromaStageListener.class, "getStoryBoard", project.storyboard,
                "getPlayerService", player);
        ChromaEffectController controller = new ChromaEffectController(0, project.effects, view, false);
        assertFalse(controller.hasChromaColor());

        // The frame is one colour, so green comes back wherever the point lands; the point itself
        // returns unchanged in the array.
        int[] colors = controller.getColorRegion(5000, 5000, 10, 10);
        assertArrayEquals(new int[]{Color.GREEN, 5000, 5000, 1}, colors);
        controller.applyChromaColor(colors, 0, ColorOperation.MoveState.moveStop, true, false);
        assertTrue(controller.hasChromaColor());

        // The undo goes through the executor and not the controller, so hasChromaColor must read
        // the overlay's restored state.
        project.executor.undo();
        assertFalse(controller.hasChromaColor());
        controller.release();
    }
}
