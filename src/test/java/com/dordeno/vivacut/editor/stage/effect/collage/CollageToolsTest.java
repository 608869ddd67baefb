package com.dordeno.vivacut.editor.stage.effect.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.chroma.CollageChromaStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.CollageMaskStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.CollageOverlayStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.transform.CollageTransformStageView;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import xiaoying.engine.clip.QEffect;

/**
 * Job 38, the overlay stage's tools after adjust, tapped in its tool bar: the blend mode tapped in
 * the blend stage is the overlay's; chroma, mask and transform open their stages; opacity, volume
 * and level their sliders; replace opens the gallery, and the video picked there takes a photo
 * overlay's place, its sound tools on at once; duplicate adds a copy and delete takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageToolsTest {
    private final EditorTestScreen screen = new EditorTestScreen();

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void overlayToolsOpenAndBlendDuplicateAndDeleteChangeTheProject() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.addOverlay(editor);

        EditorTestScreen.tapTool(editor, 211);
        assertTrue(top(editor) instanceof CollageOverlayStageView);
        EditorTestScreen.tapItem(top(editor).findViewById(R.id.rc_view), "0x4B000000000F0003");
        QEffect overlay = ClipUtils.getEffect(editor.getEngineService().getStoryboard(), 20, 0);
        assertTrue(String.valueOf(overlay.getSubItemSource(15, 0).m_mediaSource.getSource()).endsWith("/0x4B000000000F0003.xyt"));
        back(editor);

        EditorTestScreen.tapTool(editor, 215);
        assertTrue(top(editor) instanceof CollageChromaStageView);
        back(editor);
        EditorTestScreen.tapTool(editor, 216);
        assertTrue(top(editor) instanceof CollageMaskStageView);
        back(editor);
        EditorTestScreen.tapTool(editor, 217);
        assertTrue(top(editor) instanceof CollageTransformStageView);
        back(editor);

        for (int slider : new int[]{212, 220, 228}) {
            EditorTestScreen.tapTool(editor, slider);
            assertEquals(1, shown(editor.findViewById(R.id.board_container)));
        }
        EditorTestScreen.tapTool(editor, 225);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        EditorTestScreen.tapTool(editor, 221);
        assertEquals(2, editor.getEngineService().getProjectManager().getEffectList(20).size());
        EditorTestScreen.tapTool(editor, 214);
        assertEquals(1, editor.getEngineService().getProjectManager().getEffectList(20).size());
    }

    @Test
    public void replaceTurnsAPhotoOverlayIntoTheVideoPickedWhoseMuteToolWorks() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "overlay.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        pick(editor, 21, new MediaMissionModel.Builder().filePath(photo.getPath()).isVideo(false).build());
        EditorTestScreen.waitFor(() -> top(editor) instanceof CollageStageView);

        String video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "b.mp4").getPath();
        pick(editor, 225, new MediaMissionModel.Builder().filePath(video).isVideo(true).duration(5000).rangeInFile(new GRange(0, 5000)).build());
        EditorTestScreen.waitFor(() -> video.equals(ClipUtils.getEffect(editor.getEngineService().getStoryboard(), 20, 0).getmStyle()));
        assertEquals(1, editor.getEngineService().getProjectManager().getEffectList(20).get(0).fileType);
        // the stage's sound tools follow the video at once: Mute, off for the photo, mutes it
        EditorTestScreen.tapTool(editor, 213);
        assertTrue(editor.getEngineService().getProjectManager().getEffectList(20).get(0).isMute());
    }

    /** Taps the tool, and the gallery it opens gives back this file. */
    private static void pick(VideoEditActivity editor, int tool, MediaMissionModel media) {
        EditorTestScreen.tapTool(editor, tool);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("intent_result_key_single_media", media));
    }

    private static AbstractStageView top(VideoEditActivity editor) {
        return editor.getStageService().getLastStageView();
    }

    /** Back to the overlay stage, whose tool bar comes back with the stage's animation. */
    private static void back(VideoEditActivity editor) throws Exception {
        EditorTestScreen.back(editor);
        EditorTestScreen.waitFor(() -> top(editor) instanceof CollageStageView
                && ((RecyclerView) top(editor).findViewById(R.id.rc_view)).getChildCount() > 0);
    }

    /** How many of the overlay stage's sliders show. */
    private static int shown(View view) {
        int count = view instanceof OverlayBoardView && view.getVisibility() == View.VISIBLE ? 1 : 0;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            count += shown(((android.view.ViewGroup) view).getChildAt(i));
        }
        return count;
    }
}
