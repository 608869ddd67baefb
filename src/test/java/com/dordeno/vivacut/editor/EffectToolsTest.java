package com.dordeno.vivacut.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.mobile.supertimeline.plug.clip2.TextClipView;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.plug.TimeRulerView;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.view.SuperTimeLine;

import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchBoard;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchStageView;
import com.dordeno.vivacut.editor.stage.effect.sticker.MultiAddCollageStageView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitleStageView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.FontDownloadUtils;
import com.dordeno.vivacut.editor.stage.effect.subtitle.keyframeanimator.SubtitleKeyFrameAnimatorStageView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.mask.SubtitleMaskStageView;
import com.dordeno.vivacut.editor.stage.preview.PreviewStageView;
import com.dordeno.vivacut.editor.util.XytInfoUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.vivacut.editor.widget.nps.NpsDialog;
import com.dordeno.vivacut.editor.widget.nps.NpsManager;
import com.dordeno.vivacut.editor.widget.scalerotate.ScaleRotateView;
import com.dordeno.vivacut.editor.widget.template.widget.TabThemeLayout;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardLoader;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import localserver.LocalApiServer;
import xiaoying.engine.clip.QKeyFrameTransformPosData;

/**
 * From the editor's tool bar, on two picked videos (4 s and 6 s): the text tool adds a
 * text at the playhead, which ends with the project and moves where it is dragged on the timeline,
 * until undone; the circle picked in its mask stage is on the text in the project saved and read
 * back, until undone. The sticker tool opens its stage; an FX held down in the FX stage runs from
 * the playhead while it is held, and moves where it is dragged on the timeline, until undone.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectToolsTest {
    private final EditorTestScreen screen = new EditorTestScreen();
    private LocalApiServer server;

    @After
    public void close() {
        screen.close();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void textAtThePlayheadEndsWithTheProjectAndItsCircleMaskIsSaved() throws Exception {
        VideoEditActivity editor = screen.open(4000, 6000);
        EditorTestScreen.seek(editor, 8000);
        EditorTestScreen.tapTool(editor, 23);
        assertTrue(editor.getStageService().getLastStageView() instanceof SubtitleStageView);
        EffectDataModel text = editor.getEngineService().getProjectManager().getEffectList(3).get(0);
        assertEquals(8000, text.getDestRange().getmPosition());
        assertEquals(2000, text.getDestRange().getmTimeLength());

        EditorTestScreen.tapTool(editor, 238);
        assertTrue(editor.getStageService().getLastStageView() instanceof SubtitleMaskStageView);
        // each mask reads whole in its cell, "Rectangle" too, once the list has faded in
        RecyclerView masks = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        EditorTestScreen.draw(editor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < masks.getChildCount(); i++) {
            EditorTestScreen.assertReadsWhole(masks.getChildAt(i).findViewById(R.id.mask_item_title));
        }
        EditorTestScreen.withText(editor.getStageService().getLastStageView(), editor.getString(R.string.ve_collgae_mask_circle)).performClick();
        // the editor saves the project after each edit; the circle is drawn in the text's box
        EditorTestScreen.waitFor(() -> savedMask(editor) == 1013);
        assertEquals(1013, savedMask(editor));
        EffectMaskModel mask = (EffectMaskModel) EffectEditor.getEffect(editor.getEngineService().getStoryboard(), 3, 0).getProperty(EffectEditor.PROP_MASK);
        assertEquals(5000, mask.radiusX);
        assertEquals(5000, mask.radiusY);

        editor.getEngineService().undo();
        EditorTestScreen.waitFor(() -> savedMask(editor) == 1010);
        assertEquals(1010, savedMask(editor));
    }

    @Test
    public void textMaskIsSavedAfterItsFontColourAndStroke() throws Exception {
        server = PlatformTestSupport.startServer();
        VideoEditActivity editor = screen.open(4000, 6000);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.draw(editor);
        EditorTestScreen.tapTool(editor, 23);
        ((EditText) editor.findViewById(R.id.subtitle_edittext)).setText("Hello");
        editor.findViewById(R.id.text_confirm).performClick();
        EditorTestScreen.draw(editor);
        EditorTestScreen.tapTool(editor, 232);
        // the server's font, in the board's second row under the default one, shows its picture: a finger's tap
        // downloads it and sets it on the text
        RecyclerView fonts = editor.findViewById(R.id.font_ops);
        EditorTestScreen.waitFor(() -> fonts.getChildCount() == 2);
        ImageView picture = fonts.getChildAt(1).findViewById(R.id.iv_font_item);
        EditorTestScreen.waitFor(() -> picture.getDrawable() != null);
        Drawable notDownloaded = picture.getDrawable();
        // the default font's name reads, selected and not
        EditorTestScreen.assertReadsWhole(fonts.getChildAt(0).findViewById(R.id.tv_font_item_name));
        // not downloaded yet, the server's font shows its download mark, at its cell's lower end
        View flag = fonts.getChildAt(1).findViewById(R.id.iv_font_download_flag);
        EditorTestScreen.assertStandsOut(flag);
        assertEquals(fonts.getChildAt(1).getWidth(), flag.getRight());
        EditorTestScreen.tap(fonts.getChildAt(1).findViewById(R.id.font_item));
        EditorTestScreen.waitFor(() -> textState(editor).getTextFontPath() != null && picture.getDrawable() != notDownloaded);
        assertEquals(new File(FontDownloadUtils.getDirPath(), "DejaVuSansMono.ttf").getPath(), textState(editor).getTextFontPath());
        EditorTestScreen.assertReadsWhole(fonts.getChildAt(0).findViewById(R.id.tv_font_item_name), fonts.getChildAt(1));
        // the second row shows whole: its green frame closes at the bottom, and its picture stands out inside
        Bitmap chosen = EditorTestScreen.drawn(fonts.getChildAt(1).findViewById(R.id.font_name_layout));
        assertEquals(fonts.getChildAt(1).getHeight(), chosen.getHeight());
        assertEquals(0xFF4AE290, chosen.getPixel(chosen.getWidth() / 2, chosen.getHeight() - 1));
        EditorTestScreen.assertStandsOut("the chosen font's picture", Bitmap.createBitmap(chosen, 4, 4, chosen.getWidth() - 8, chosen.getHeight() - 8));
        EditorTestScreen.tapTool(editor, 233);
        View swatch = ((RecyclerView) editor.findViewById(R.id.color_ops)).getChildAt(2).findViewById(R.id.color_selector_item);
        // a colour is a swatch of the item's 36 dp
        assertEquals(36, swatch.getWidth());
        EditorTestScreen.tap(swatch);
        EditorTestScreen.draw(editor);
        EditorTestScreen.tapTool(editor, 234);
        EditorTestScreen.tap(((RecyclerView) editor.findViewById(R.id.stroke_color_selector)).getChildAt(3).findViewById(R.id.color_selector_item));
        EditorTestScreen.draw(editor);
        assertEquals("Hello", textState(editor).getTextBubbleText());
        assertNotEquals(Color.WHITE, textState(editor).getTextColor());
        assertTrue(textState(editor).getTextBubble().mStrokeInfo.strokeWPersent > 0);

        EditorTestScreen.tapTool(editor, 238);
        EditorTestScreen.draw(editor);
        // the redraws left the playhead where the user put it, on the text
        assertEquals(1000, editor.getPlayerService().getPlayerCurrentTime());
        EditorTestScreen.withText(editor.getStageService().getLastStageView(), editor.getString(R.string.ve_collgae_mask_circle)).performClick();
        EditorTestScreen.waitFor(() -> savedMask(editor) == 1013);
        assertEquals(1013, savedMask(editor));
    }

    /**
     * The text's board shows none of its groups until a tool is tapped, so the timeline under it takes
     * the finger; a tool then shows its own group: Shadow's switch turns the shadow over, and Hide puts it away.
     */
    @Test
    public void textBoardShowsOnlyTheGroupOfTheToolTapped() throws Exception {
        VideoEditActivity editor = screen.open(4000, 6000);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 23);
        EditorTestScreen.tap(editor.findViewById(R.id.text_confirm));
        EditorTestScreen.tap((View) EditorTestScreen.find(editor.getWindow().getDecorView(), TextClipView.class).getParent());
        boolean shadow = textState(editor).getTextBubble().mShadowInfo.isbEnableShadow();
        EditorTestScreen.tapTool(editor, 235);
        EditorTestScreen.tap(editor.findViewById(R.id.shadow_switch));
        assertEquals(!shadow, textState(editor).getTextBubble().mShadowInfo.isbEnableShadow());
        // its Hide control puts the board away
        EditorTestScreen.tap(editor.findViewById(R.id.hide_layout));
        EditorTestScreen.waitFor(() -> !editor.findViewById(R.id.shadow_switch).isShown());
        assertFalse(editor.findViewById(R.id.shadow_switch).isShown());
    }

    /** A text's first stroke colour, picked while its stroke has no width, gives it width 15; one Undo takes the width back too. */
    @Test
    public void textFirstStrokeColourIsUndoneWithItsWidth() throws Exception {
        VideoEditActivity editor = screen.open(4000, 6000);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 23);
        EditorTestScreen.tap(editor.findViewById(R.id.text_confirm));
        EditorTestScreen.draw(editor);
        float width = textState(editor).getTextBubble().mStrokeInfo.strokeWPersent;
        EditorTestScreen.tapTool(editor, 234);
        EditorTestScreen.tap(((RecyclerView) editor.findViewById(R.id.stroke_color_selector)).getChildAt(3).findViewById(R.id.color_selector_item));
        assertEquals(0.075f, textState(editor).getTextBubble().mStrokeInfo.strokeWPersent, 0.001f);
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_undo)));
        assertEquals(width, textState(editor).getTextBubble().mStrokeInfo.strokeWPersent, 0.001f);
    }

    /** The text dragged along the timeline (as the timeline hands the drag to the stage) moves in the project, until undone. */
    @Test
    public void textDraggedOnTheTimelineMovesUntilUndone() throws Exception {
        VideoEditActivity editor = screen.open(4000, 6000);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 23);
        EffectDataModel text = editor.getEngineService().getProjectManager().getEffectList(3).get(0);
        SuperTimeLine timeline = EditorTestScreen.find(editor.getWindow().getDecorView(), SuperTimeLine.class);
        for (MoveState state : new MoveState[]{MoveState.Ing, MoveState.End}) {
            editor.getStageService().getTimelineCallback().resolveTrackState(timeline.getPopApi().findClipById(text.getUniqueId()),
                    new TimelineRange(2000, text.getDestRange().getmTimeLength()), state, KeyFrameListener.Anchor.Center);
        }
        assertEquals(2000, editor.getEngineService().getProjectManager().getEffectList(3).get(0).getDestRange().getmPosition());
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_undo)));
        assertEquals(1000, editor.getEngineService().getProjectManager().getEffectList(3).get(0).getDestRange().getmPosition());
        assertEquals(1000, timeline.getPopApi().findClipById(text.getUniqueId()).startTime);
    }

    @Test
    public void stickerToolOpensItsStageAndAnFxHeldDownRunsWhileHeldAndMovesOnTheTimeline() throws Exception {
        server = PlatformTestSupport.startServer();
        VideoEditActivity editor = screen.open(4000, 4000);
        EditorTestScreen.tapTool(editor, 24);
        assertTrue(editor.getStageService().getLastStageView() instanceof MultiAddCollageStageView);
        editor.onBackPressed();
        assertTrue(editor.getStageService().getLastStageView() instanceof PreviewStageView);

        EditorTestScreen.seek(editor, 2000);
        EditorTestScreen.tapTool(editor, 50);
        assertTrue(editor.getStageService().getLastStageView() instanceof GlitchStageView);
        EditorTestScreen.assertOwnGround(EditorTestScreen.find(editor.getWindow().getDecorView(), GlitchBoard.class));
        RecyclerView fxList = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        EditorTestScreen.waitFor(() -> fxList.getAdapter().getItemCount() > 0);
        // the first press fetches the FX (Shake) from the server, the next one puts it on
        holdDown(fxList, 0);
        TemplateItem shake = (TemplateItem) ((CustomRecyclerViewAdapter) fxList.getAdapter()).getItemAt(0).getData();
        EditorTestScreen.waitFor(() -> !XytInfoUtils.isMissingFile(shake.getXytInfo()));
        holdDown(fxList, 0);
        List<EffectDataModel> fx = editor.getEngineService().getProjectManager().getEffectList(6);
        assertEquals(1, fx.size());
        // it runs from the playhead to where the player, playing while it is held, stood at the release
        assertEquals(2000, fx.get(0).getDestRange().getmPosition());
        assertEquals(editor.getPlayerService().getPlayerCurrentTime(), fx.get(0).getDestRange().getLimitValue());
        assertTrue(fx.get(0).getDestRange().getmTimeLength() > 0);
        // dragged along the timeline, it moves in the project; the undo button moves it back
        String id = fx.get(0).getUniqueId();
        SuperTimeLine timeline = EditorTestScreen.find(editor.getWindow().getDecorView(), SuperTimeLine.class);
        for (MoveState state : new MoveState[]{MoveState.Ing, MoveState.End}) {
            editor.getStageService().getTimelineCallback().resolveTrackState(timeline.getPopApi().findClipById(id),
                    new TimelineRange(1000, fx.get(0).getDestRange().getmTimeLength()), state, KeyFrameListener.Anchor.Center);
        }
        assertEquals(1000, editor.getEngineService().getProjectManager().getEffectList(6).get(0).getDestRange().getmPosition());
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_undo)));
        assertEquals(2000, editor.getEngineService().getProjectManager().getEffectList(6).get(0).getDestRange().getmPosition());
        assertEquals(2000, timeline.getPopApi().findClipById(id).startTime);
        editor.getEngineService().undo();
        assertEquals(0, editor.getEngineService().getProjectManager().getEffectList(6).size());
    }

    /** The FX board's groups set a second time (a refresh) replace its tabs; a tap on one reports it once. */
    @Test
    public void fxGroupsSetAgainReplaceTheTabs() throws Exception {
        server = PlatformTestSupport.startServer();
        VideoEditActivity editor = screen.open(4000, 4000);
        EditorTestScreen.tapTool(editor, 50);
        TabThemeLayout tabs = EditorTestScreen.find(EditorTestScreen.find(editor.getWindow().getDecorView(), GlitchBoard.class), TabThemeLayout.class);
        EditorTestScreen.waitFor(() -> tabs.getTabCount() == 2);
        tabs.updateTemplates(tabs.getTemplateDataList(), true);
        assertEquals(2, tabs.getTabCount());
        int[] reports = {0};
        tabs.setListener((isAllType, packageModel) -> reports[0]++);
        EditorTestScreen.tap(tabs.getTabAt(1).view);
        assertEquals(1, reports[0]);
    }

    /**
     * An overlay's Key frames: its key frame button shows, clear of the top bar's Back, and takes a finger's tap,
     * after its Mask board, left with no mask (which hides the button there), too.
     */
    @Test
    public void overlayKeyFrameButtonShowsClearOfTheTopBar() throws Exception {
        VideoEditActivity editor = screen.open(4000, 6000);
        EditorTestScreen.addOverlay(editor);
        EditorTestScreen.tapTool(editor, 216);
        EditorTestScreen.back(editor);
        EditorTestScreen.tapTool(editor, 222);
        // its tools show the first selected, then the tapped one only
        assertEquals(Arrays.asList("Position"), EditorTestScreen.selectedTools(editor));
        EditorTestScreen.tapTool(editor, 2222);
        assertEquals(Arrays.asList("Rotate"), EditorTestScreen.selectedTools(editor));
        View button = editor.getStageService().getEffectStage().getKeyFrameView();
        View back = EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.ve_editor_hover_back));
        EditorTestScreen.tap(button);
        Rect shown = new Rect();
        Rect backShown = new Rect();
        button.getGlobalVisibleRect(shown);
        back.getGlobalVisibleRect(backShown);
        assertFalse(shown + " over Back at " + backShown, Rect.intersects(shown, backShown));
    }

    /**
     * An overlay's Key frames: the key frame button, with the playhead on the overlay, adds a Position key
     * frame there of where the overlay stands (the middle of the preview), which the timeline marks and the
     * saved project keeps; Undo, with its tip, takes it away, and Redo puts it back.
     */
    @Test
    public void overlayPositionKeyFrameIsAddedUntilUndone() throws Exception {
        VideoEditActivity editor = overlayKeyFramesAt1s();
        EditorTestScreen.tap(editor.getStageService().getEffectStage().getKeyFrameView());
        EditorTestScreen.waitFor(() -> savedPositions(editor) == 1);
        assertEquals(1, savedPositions(editor));
        List<PositionModel> added = overlay(editor).keyFrameCollection.getPositionList();
        assertEquals(1, added.size());
        assertEquals(1000, added.get(0).getRelativeTime());
        assertEquals(5000, added.get(0).getCenterX());
        assertEquals(5000, added.get(0).getCenterY());
        SuperTimeLine timeline = EditorTestScreen.find(editor.getWindow().getDecorView(), SuperTimeLine.class);
        assertEquals(1, timeline.getPopApi().findClipById(overlay(editor).getUniqueId()).keyFrames.size());

        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_undo)));
        assertEquals(editor.getString(R.string.ve_msg_undo_tip, editor.getString(R.string.ve_editor_undo_reod_add_keyframe)), ShadowToast.getTextOfLatestToast());
        assertTrue(overlay(editor).keyFrameCollection.getPositionList().isEmpty());
        EditorTestScreen.waitFor(() -> savedPositions(editor) == 0);
        assertEquals(0, savedPositions(editor));
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_redo)));
        assertEquals(1000, overlay(editor).keyFrameCollection.getPositionList().get(0).getRelativeTime());
    }

    /** An overlay's Key frames: a drop, handed over as the timeline does, from a time that holds no Position key frame is refused and adds none. */
    @Test
    public void overlayKeyFrameDropFromATimeWithoutOneIsRefused() throws Exception {
        VideoEditActivity editor = overlayKeyFramesAt1s();
        EditorTestScreen.tap(editor.getStageService().getEffectStage().getKeyFrameView());
        SuperTimeLine timeline = EditorTestScreen.find(editor.getWindow().getDecorView(), SuperTimeLine.class);
        assertFalse(editor.getStageService().getTimelineCallback().canMoveTrack(
                timeline.getPopApi().findClipById(overlay(editor).getUniqueId()), 500, 2000, KeyFrameType.POSITION));
        assertEquals(1, overlay(editor).keyFrameCollection.getPositionList().size());
    }

    /**
     * An overlay's Key frames: its only Position key frame, deleted by a tap, given back by Undo and
     * deleted again by Redo, with its tip, is gone from the overlay, the engine and the saved project, and the
     * button no longer marks a key frame there.
     */
    @Test
    public void overlayPositionKeyFrameDeletedStaysDeletedOnRedo() throws Exception {
        VideoEditActivity editor = overlayKeyFramesAt1s();
        View button = editor.getStageService().getEffectStage().getKeyFrameView();
        EditorTestScreen.tap(button);
        EditorTestScreen.tap(button);
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_undo)));
        EditorTestScreen.waitFor(() -> savedPositions(editor) == 1);
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_redo)));
        assertEquals(editor.getString(R.string.ve_msg_redo_tip, editor.getString(R.string.ve_editor_undo_redo_remove_keyframe)), ShadowToast.getTextOfLatestToast());
        assertTrue(overlay(editor).keyFrameCollection.getPositionList().isEmpty());
        Object engine = EffectEditor.getEffect(editor.getEngineService().getStoryboard(), 20, 0).getProperty(4232);
        assertNull(((QKeyFrameTransformPosData) engine).values);
        EditorTestScreen.waitFor(() -> savedPositions(editor) == 0);
        assertEquals(0, savedPositions(editor));
        assertFalse(button.isSelected());
    }

    /**
     * An overlay's Key frames: its Scale key frame holds its size over its own region (1, unscaled), as
     * BaseEffectPresenter reads a scale key frame; dragged by a finger on the player at its Position key frame, drawn
     * frame by frame, the key frame takes the new centre, and one Undo ("Transform") gives the old one back.
     */
    @Test
    public void overlayKeyFramesHoldItsOwnScaleAndFollowItsMoveOnThePlayer() throws Exception {
        VideoEditActivity editor = overlayKeyFramesAt1s();
        View button = editor.getStageService().getEffectStage().getKeyFrameView();
        EditorTestScreen.tapTool(editor, 2223);
        EditorTestScreen.tap(button);
        assertEquals(1f, overlay(editor).keyFrameCollection.getScaleList().get(0).getWidthRatio(), 0.001f);
        EditorTestScreen.tapTool(editor, 2221);
        EditorTestScreen.tap(button);
        ScaleRotateView frame = EditorTestScreen.find(editor.getWindow().getDecorView(), PlayerFakeView.class).getScaleRotateView();
        RectF drawn = frame.getDrawRectF();
        View window = editor.getWindow().getDecorView();
        dragOnPlayer(editor, 41);
        PositionModel moved = overlay(editor).keyFrameCollection.getPositionList().get(0);
        assertEquals(1000, moved.getRelativeTime());
        assertEquals(6000, moved.getCenterX(), 10);
        EditorTestScreen.tap(EditorTestScreen.withText(window, editor.getString(R.string.editor_do_undo)));
        assertEquals(editor.getString(R.string.ve_msg_undo_tip, editor.getString(R.string.ve_editor_undo_redo_transform)), ShadowToast.getTextOfLatestToast());
        assertEquals(5000, overlay(editor).keyFrameCollection.getPositionList().get(0).getCenterX());
        assertEquals(drawn.centerX(), frame.getDrawRectF().centerX(), 1);
    }

    /**
     * A text's Key frames, on a text just added at 1 s: its Position key frame is added at the playhead; dragged
     * there by a finger on the player, frame by frame, the text stays in its key frame stage and the key frame takes the
     * new centre; turned by two fingers at its Rotate key frame, the text keeps the angle its key frame takes; left after
     * these two gestures, the text brings up the survey, which a finger closes.
     */
    @Test
    public void textKeyFramesFollowItsDragAndTurnOnThePlayer() throws Exception {
        // as in a new process: the survey not shown yet, no gesture counted
        NpsManager.setNpsShown(false);
        NpsManager.getShownCounts().clear();
        VideoEditActivity editor = screen.open(4000, 6000);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 23);
        EditorTestScreen.tap(editor.findViewById(R.id.text_confirm));
        EditorTestScreen.tapTool(editor, 240);
        View button = editor.getStageService().getEffectStage().getKeyFrameView();
        EditorTestScreen.tap(button);
        dragOnPlayer(editor, 41);
        assertTrue(editor.getStageService().getLastStageView() instanceof SubtitleKeyFrameAnimatorStageView);
        EffectDataModel text = editor.getEngineService().getProjectManager().getEffectList(3).get(0);
        assertEquals(0, text.keyFrameCollection.getPositionList().get(0).getRelativeTime());
        assertEquals(6000, text.keyFrameCollection.getPositionList().get(0).getCenterX(), 10);
        EditorTestScreen.tapTool(editor, 2222);
        EditorTestScreen.tap(button);
        turnOnPlayer(editor, 30);
        text = editor.getEngineService().getProjectManager().getEffectList(3).get(0);
        assertEquals(30, text.keyFrameCollection.getRotationList().get(0).getRotation(), 0.1);
        assertEquals(30, text.getScaleRotateViewState().mDegree, 0.1);
        EditorTestScreen.back(editor);
        EditorTestScreen.back(editor);
        Dialog survey = ShadowDialog.getLatestDialog();
        assertTrue(survey instanceof NpsDialog && survey.isShowing());
        EditorTestScreen.tap(survey.findViewById(R.id.nps_close));
        assertFalse(survey.isShowing());
    }

    /** A text's Key frames: its key frame button shows below the timeline's ruler, just above the stage bar, and takes a finger's tap. */
    @Test
    public void textKeyFrameButtonShowsBelowTheRuler() throws Exception {
        VideoEditActivity editor = screen.open(4000, 6000);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 23);
        editor.findViewById(R.id.text_confirm).performClick();
        EditorTestScreen.tapTool(editor, 240);
        assertEquals(Arrays.asList("Position"), EditorTestScreen.selectedTools(editor));
        EditorTestScreen.tapTool(editor, 2222);
        assertEquals(Arrays.asList("Rotate"), EditorTestScreen.selectedTools(editor));
        View button = editor.getStageService().getEffectStage().getKeyFrameView();
        EditorTestScreen.tap(button);
        Rect shown = new Rect();
        Rect ruler = new Rect();
        Rect stage = new Rect();
        button.getGlobalVisibleRect(shown);
        EditorTestScreen.find(editor.getWindow().getDecorView(), TimeRulerView.class).getGlobalVisibleRect(ruler);
        editor.getStageService().getLastStageView().getGlobalVisibleRect(stage);
        assertTrue(shown + " over the ruler at " + ruler + " or the stage bar at " + stage, shown.top >= ruler.bottom && shown.bottom <= stage.top);
    }

    /** A finger held on the list's item past the long press time, then lifted. */
    private static void holdDown(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // the stage sets the FX's end at the playhead 100 ms after the release
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The middle of the player's frame, in the window. */
    private static float[] frameCentre(VideoEditActivity editor) {
        ScaleRotateView frame = EditorTestScreen.find(editor.getWindow().getDecorView(), PlayerFakeView.class).getScaleRotateView();
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        return new float[]{at[0] + frame.getDrawRectF().centerX(), at[1] + frame.getDrawRectF().centerY()};
    }

    /** A finger on the middle of the player's frame dragged dx right, drawn frame by frame: a frame after each move, a rest before the lift. */
    private static void dragOnPlayer(VideoEditActivity editor, float dx) {
        View window = editor.getWindow().getDecorView();
        float[] centre = frameCentre(editor);
        float x = centre[0];
        float y = centre[1];
        long down = EditorTestScreen.press(window, x, y, 0);
        for (int step = 1; step <= 5; step++) {
            EditorTestScreen.move(window, down, x + dx * (step - 1) / 5f, y, x + dx * step / 5f, y, false);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditorTestScreen.move(window, down, x + dx, y, x + dx, y, true);
    }

    /** Two fingers, 40 px either side of the middle of the player's frame, turned by this many degrees, drawn frame by frame. */
    private static void turnOnPlayer(VideoEditActivity editor, double degrees) {
        View window = editor.getWindow().getDecorView();
        float[] centre = frameCentre(editor);
        float x = centre[0];
        float y = centre[1];
        long down = SystemClock.uptimeMillis();
        fingers(window, down, MotionEvent.ACTION_DOWN, x - 40, y);
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        float[] at2 = {x - 40, y, x + 40, y};
        fingers(window, down, MotionEvent.ACTION_POINTER_DOWN | second, at2);
        for (int step = 1; step <= 5; step++) {
            double a = Math.toRadians(degrees * step / 5);
            float dx = (float) (40 * Math.cos(a));
            float dy = (float) (40 * Math.sin(a));
            at2 = new float[]{x - dx, y - dy, x + dx, y + dy};
            fingers(window, down, MotionEvent.ACTION_MOVE, at2);
            EditorTestScreen.drawWindow(window);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        fingers(window, down, MotionEvent.ACTION_POINTER_UP | second, at2);
        fingers(window, down, MotionEvent.ACTION_UP, at2[0], at2[1]);
        EditorTestScreen.drawWindow(window);
    }

    /** One touch event of the fingers at these points (x, y of each). */
    private static void fingers(View window, long down, int action, float... points) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[points.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, ids.length, ids, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor with an overlay, the playhead at 1 s and the overlay's Key frames opened by finger. */
    private VideoEditActivity overlayKeyFramesAt1s() throws Exception {
        VideoEditActivity editor = screen.open(4000, 6000);
        EditorTestScreen.addOverlay(editor);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 222);
        return editor;
    }

    private static EffectDataModel overlay(VideoEditActivity editor) {
        return editor.getEngineService().getProjectManager().getEffectList(20).get(0);
    }

    /** The position key frames on the first overlay in the project file as the engine reads it back, or -1. */
    private static int savedPositions(VideoEditActivity editor) {
        StoryboardResult saved = StoryboardLoader.loadProject(editor.getEngineService().getEngine(), editor.getEngineService().getProjectPath());
        Object positions = saved.isSuccess() && EffectEditor.getEffect(saved.storyboard, 20, 0) != null
                ? EffectEditor.getEffect(saved.storyboard, 20, 0).getProperty(4232) : null;
        return positions instanceof QKeyFrameTransformPosData
                ? ((QKeyFrameTransformPosData) positions).values == null ? 0 : ((QKeyFrameTransformPosData) positions).values.length : -1;
    }

    private static ScaleRotateViewState textState(VideoEditActivity editor) {
        return editor.getEngineService().getProjectManager().getEffectList(3).get(0).getScaleRotateViewState();
    }

    /** The mask type on the text in the project file as the engine reads it back, or 0. */
    private static int savedMask(VideoEditActivity editor) {
        StoryboardResult saved = StoryboardLoader.loadProject(editor.getEngineService().getEngine(), editor.getEngineService().getProjectPath());
        Object mask = saved.isSuccess() && EffectEditor.getEffect(saved.storyboard, 3, 0) != null
                ? EffectEditor.getEffect(saved.storyboard, 3, 0).getProperty(EffectEditor.PROP_MASK) : null;
        return mask instanceof EffectMaskModel ? ((EffectMaskModel) mask).maskType : 0;
    }
}
