package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustType;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.curve.AdjustCurveView;
import com.dordeno.xiaoying.sdk.constant.EffectIds;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QKeyFrameColorCurveData;

/**
 * Adjust, from the editor's tool bar: the adjust tool of a clip opens the adjust stage, whose
 * brightness slider dragged to the right brightens it; its curve board and its apply-all switch (an
 * overlay's and a sticker's Adjust: CollageToolsTest, StickerBoardTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustStageViewTest {
    private final EditorTestScreen screen = new EditorTestScreen();

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void clipAdjustToolSetsTheBrightness() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 15);
        assertTrue(editor.getStageService().getLastStageView() instanceof AdjustStageView);
        EditorTestScreen.tapItem(editor.getStageService().getLastStageView().findViewById(R.id.rc_view), "Brightness");
        EditorTestScreen.assertOwnGround(editor.findViewById(R.id.adjust_seek_root));
        drag(editor.findViewById(R.id.adjust_seek_view), 0.8f);
        // 50 is the middle, where it starts
        assertTrue(brightness(editor, 0) > 50);
    }

    /** The brightness slider dragged to its right end gives the highest brightness, not more. */
    @Test
    public void brightnessSliderStopsAtItsRightEnd() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 15);
        EditorTestScreen.tapItem(editor.getStageService().getLastStageView().findViewById(R.id.rc_view), "Brightness");
        drag(editor.findViewById(R.id.adjust_seek_view), 1f);
        assertEquals(100, brightness(editor, 0));
    }

    /**
     * The curve item shows the clip's colour curve, under the apply-all button; a drag of its top end
     * down changes the clip's curve.
     */
    @Test
    public void curveItemSetsTheClipsColourCurve() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 15);
        EditorTestScreen.tapItem(editor.getStageService().getLastStageView().findViewById(R.id.rc_view), "Curves");
        View curve = EditorTestScreen.find(editor.findViewById(R.id.board_container), AdjustCurveView.class);
        EditorTestScreen.waitFor(() -> curve.getWidth() > 0);
        // the apply-all button stays in reach over the curve board; on (2) for clips that share the default
        // curve, it opens (3) to be switched off
        EditorTestScreen.tap(editor.findViewById(R.id.adjust_apply_all_btn));
        assertEquals(3, EditorTestScreen.find(editor.findViewById(R.id.board_container), ApplyAllPanel.class).getCurState());
        long now = SystemClock.uptimeMillis();
        curve.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, curve.getWidth() - 1, 1, 0));
        curve.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, curve.getWidth() - 1, curve.getHeight() / 2f, 0));
        curve.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, curve.getWidth() - 1, curve.getHeight() / 2f, 0));
        // the curve reaches the clip 100 ms after the drag
        QKeyFrameColorCurveData[] data = {null};
        EditorTestScreen.waitFor(() -> (data[0] = EffectUtils.getColorCurveData(editor.getEngineService().getEngine(),
                editor.getEngineService().getStoryboard().getClip(0), 106, EffectIds.CURVE_PARAM_ID)) != null
                && data[0].values[0].rgb[1].y < 200);
        // the straight curve's top end (255, 255), dragged half way down
        assertTrue(data[0].values[0].rgb[1].y < 200);
    }

    /**
     * The apply-all button slides its whole label out, and a second tap switches it on: every clip takes the
     * clip's brightness; the editor's undo, its tip naming the apply-all, gives each clip its own back and
     * switches the panel off.
     */
    @Test
    public void applyAllGivesEveryClipTheBrightnessUntilUndone() throws Exception {
        VideoEditActivity editor = screen.openWithPhoto(3000, 5000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 15);
        EditorTestScreen.tapItem(editor.getStageService().getLastStageView().findViewById(R.id.rc_view), "Brightness");
        drag(editor.findViewById(R.id.adjust_seek_view), 0.8f);
        int brightness = brightness(editor, 0);
        EditorTestScreen.tap(editor.findViewById(R.id.adjust_apply_all_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // its whole label has slid out into view
        View label = editor.findViewById(R.id.tv_apply_all);
        Rect shown = new Rect();
        EditorTestScreen.draw(editor);
        assertTrue(label.getGlobalVisibleRect(shown) && shown.width() == label.getWidth());
        EditorTestScreen.tap(editor.findViewById(R.id.adjust_apply_all_btn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ApplyAllPanel panel = EditorTestScreen.find(editor.findViewById(R.id.board_container), ApplyAllPanel.class);
        assertEquals(2, panel.getCurState());
        assertEquals(brightness, brightness(editor, 1));
        assertEquals(brightness, brightness(editor, 2));

        EditorTestScreen.withText(editor.getWindow().getDecorView(), "Undo").performClick();
        assertEquals(editor.getString(R.string.ve_msg_undo_tip, editor.getString(R.string.ve_editor_undo_adjust_apply_all)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, panel.getCurState());
        assertEquals(brightness, brightness(editor, 0));
        assertEquals(50, brightness(editor, 1));
        assertEquals(50, brightness(editor, 2));
    }

    /** Apply-all, on for clips that share the same adjustments, is switched off by the button's next two taps. */
    @Test
    public void applyAllIsSwitchedOffByTwoTaps() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 15);
        ApplyAllPanel panel = EditorTestScreen.find(editor.findViewById(R.id.board_container), ApplyAllPanel.class);
        assertEquals(2, panel.getCurState());
        for (int tap = 0; tap < 2; tap++) {
            EditorTestScreen.tap(editor.findViewById(R.id.adjust_apply_all_btn));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        assertEquals(0, panel.getCurState());
    }

    /** A drag of the slider's thumb from its middle to this part of its width. */
    public static void drag(View seek, float to) throws InterruptedException {
        EditorTestScreen.waitFor(() -> seek.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        float y = seek.getHeight() / 2f;
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, seek.getWidth() * to, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, seek.getWidth() * to, y, 0));
        // the slider applies its value on the main looper
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The brightness of this clip (50 is the middle). */
    public static int brightness(VideoEditActivity editor, int clip) {
        QStyle.QEffectPropertyData[] data = EffectUtils.getEffectPropertyData(editor.getEngineService().getEngine(),
                editor.getEngineService().getStoryboard().getClip(clip), 105, EffectIds.ADJUST_PARAM_ID);
        for (int i = 0; data != null && i < data.length; i++) {
            if (data[i].mID == AdjustType.BRIGHTNESS.getId()) {
                return data[i].mValue;
            }
        }
        return -1;
    }
}
