package com.dordeno.vivacut.editor.stage.effect.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.share.ShareDialog;
import com.dordeno.vivacut.editor.share.ShareDialogTest;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustStageViewTest;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustType;
import com.dordeno.vivacut.editor.stage.effect.collage.chroma.CollageChromaStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.CollageMaskStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.CollageOverlayStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.transform.CollageTransformStageView;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.editor.query.EffectQueryUtils;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardLoader;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;

/**
 * The overlay stage's tools after adjust, tapped in its tool bar: the blend mode tapped in
 * the blend stage, named on one line, is the overlay's; chroma, mask and transform open their stages; opacity, volume
 * and level their sliders; replace opens the gallery, and the video picked there takes a photo
 * overlay's place, its sound tools on at once; duplicate adds a copy and delete takes it away. On
 * the first of two overlays, Replace leaves the second where it was, and Adjust's brightness is saved.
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
        // each blend mode reads whole by its short name, and Multiply is tapped
        RecyclerView blends = top(editor).findViewById(R.id.rc_view);
        for (int i = 0; i < blends.getChildCount(); i++) {
            EditorTestScreen.assertReadsWhole(blends.getChildAt(i).findViewById(R.id.overlay_title));
        }
        EditorTestScreen.tapItem(blends, "Multiply");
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

    /**
     * Glow, a pro blend, asks an unpaid user for a share in a dialog wide enough that both share names
     * read; a tap on the first row hands the link to its app (WhatsApp) and closes the dialog.
     */
    @Test
    public void proBlendsShareDialogReadsAndItsRowSharesTheLink() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        ShareDialogTest.installWhatsApp(editor);
        EditorTestScreen.addOverlay(editor);
        EditorTestScreen.tapTool(editor, 211);
        EditorTestScreen.tapItem(top(editor).findViewById(R.id.rc_view), "Glow");
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        EditorTestScreen.assertReadsWhole(dialog.findViewById(R.id.share_name1));
        EditorTestScreen.assertReadsWhole(dialog.findViewById(R.id.share_name2));

        EditorTestScreen.tap(dialog.findViewById(R.id.share_type1));
        assertFalse(dialog.isShowing());
        Intent sent = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("https://app-link.example/share_apk2", sent.getStringExtra(Intent.EXTRA_TEXT));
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

    /** Replace on the first of two overlays: the video picked takes its place, and the second keeps its file and place. */
    @Test
    public void replaceOfTheFirstOverlayLeavesTheSecondWhereItWas() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        twoOverlaysTheFirstTapped(editor);
        String video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "b.mp4").getPath();
        pick(editor, 225, new MediaMissionModel.Builder().filePath(video).isVideo(true).duration(5000).rangeInFile(new GRange(0, 5000)).build());
        EditorTestScreen.waitFor(() -> video.equals(ClipUtils.getEffect(editor.getEngineService().getStoryboard(), 20, 0).getmStyle()));
        assertEquals(video, editor.getEngineService().getProjectManager().getEffectList(20).get(0).getFilePath());
        for (EffectDataModel second : new EffectDataModel[]{editor.getEngineService().getProjectManager().getEffectList(20).get(1),
                EffectQueryUtils.queryEffects(editor.getEngineService().getStoryboard(), 20, null).get(1)}) {
            assertTrue(second.getFilePath().endsWith("/a.mp4"));
            assertEquals(new VeRange(4000, 3000), second.getDestRange());
        }
    }

    /**
     * Adjust on the first of two overlays: Brightness dragged by finger is that overlay's in the saved project,
     * apply-all gives the other overlay the same, and the undo button takes apply-all back, then the drag.
     */
    @Test
    public void firstOverlaysBrightnessIsSavedAppliedToAllAndUndone() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        twoOverlaysTheFirstTapped(editor);
        EditorTestScreen.tapTool(editor, 227);
        EditorTestScreen.tapItem(top(editor).findViewById(R.id.rc_view), "Brightness");
        AdjustStageViewTest.drag(editor.findViewById(R.id.adjust_seek_view), 0.8f);
        EditorTestScreen.waitFor(() -> savedBrightness(editor, 20, 0) > 50);
        int brightness = savedBrightness(editor, 20, 0);
        assertTrue(brightness > 50);
        assertEquals(50, savedBrightness(editor, 20, 1));

        // the apply-all button slides out, and a second tap switches it on
        EditorTestScreen.tap(editor.findViewById(R.id.adjust_apply_all_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        EditorTestScreen.tap(editor.findViewById(R.id.adjust_apply_all_btn));
        EditorTestScreen.waitFor(() -> savedBrightness(editor, 20, 1) == brightness);
        assertEquals(brightness, savedBrightness(editor, 20, 1));
        for (int overlay : new int[]{1, 0}) {
            EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_undo)));
            EditorTestScreen.waitFor(() -> savedBrightness(editor, 20, overlay) == 50);
            assertEquals(50, savedBrightness(editor, 20, overlay));
        }
        assertEquals(50, savedBrightness(editor, 20, 1));
    }

    /** The brightness of the effect of the group in the project file as the engine reads it back (50, the middle, without one). */
    public static int savedBrightness(VideoEditActivity editor, int group, int index) {
        StoryboardResult saved = StoryboardLoader.loadProject(editor.getEngineService().getEngine(), editor.getEngineService().getProjectPath());
        QEffect effect = saved.isSuccess() ? EffectEditor.getEffect(saved.storyboard, group, index) : null;
        QStyle.QEffectPropertyData data = effect == null ? null : effect.getEffectPropData(AdjustType.BRIGHTNESS.getId());
        return data == null ? 50 : data.mValue;
    }

    /** Two 3 s video overlays, at 0 and at 4 s, and a finger tap on the first one's item on the timeline: its stage opens. */
    private static void twoOverlaysTheFirstTapped(VideoEditActivity editor) throws Exception {
        EditorTestScreen.addOverlay(editor);
        EditorTestScreen.back(editor);
        EditorTestScreen.seek(editor, 4000);
        EditorTestScreen.addOverlay(editor);
        EditorTestScreen.tapTimelineItem(editor, editor.getEngineService().getProjectManager().getEffectList(20).get(0).getUniqueId());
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
