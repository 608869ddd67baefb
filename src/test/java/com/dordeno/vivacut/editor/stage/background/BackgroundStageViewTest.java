package com.dordeno.vivacut.editor.stage.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xiaoying.engine.clip.QEffect;

/**
 * From the editor's tool bar: the background tool opens the background board on the clip at
 * the playhead, a colour tapped there becomes that clip's background, and "apply to all" then done
 * gives every clip the colour; blur applied to all, and its undo; the board reads the colour set in
 * an earlier visit, and apply-all leaves each clip its own scale.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundStageViewTest {
    private final EditorTestScreen screen = new EditorTestScreen();

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void tappedColourBecomesTheBackgroundOfTheClipThenOfAll() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.seek(editor, 4000);
        ImageView colour = (ImageView) boardItem(editor, 1, R.id.color_selector_item);
        assertTrue(editor.getStageService().getLastStageView() instanceof BackgroundStageView);
        int[] transform = transform(editor, 1);
        EditorTestScreen.tap(colour);
        // the clip keeps its scale, rotation and position, which its background effect also holds
        assertArrayEquals(transform, transform(editor, 1));
        int rgb = ((ColorDrawable) colour.getDrawable()).getColor() & 0xFFFFFF;
        assertEquals(Integer.valueOf(rgb), colour(editor, 1));
        assertNotEquals(Integer.valueOf(rgb), colour(editor, 0));

        EditorTestScreen.tap(editor.findViewById(R.id.apply_all_ll));
        EditorTestScreen.tap(editor.findViewById(R.id.background_bt_complete));
        assertEquals(Integer.valueOf(rgb), colour(editor, 0));
    }

    /**
     * Blur on the first clip keeps its transform; applied to all with done it blurs every clip, and the
     * editor's undo gives each clip its own background back: the first its blur, the others their colour;
     * the next undo takes the first clip's blur off too.
     */
    @Test
    public void blurAppliedToAllIsUndoneOnEachClipToItsOwn() throws Exception {
        VideoEditActivity editor = screen.openWithPhoto(3000, 5000);
        View blur = boardItem(editor, 0, R.id.bg_color_vague);
        int[] transform = transform(editor, 0);
        blur.performClick();
        assertArrayEquals(transform, transform(editor, 0));
        editor.findViewById(R.id.apply_all_ll).performClick();
        editor.findViewById(R.id.background_bt_complete).performClick();
        assertTrue(blurred(editor, 1) && blurred(editor, 2));

        View undo = EditorTestScreen.withText(editor.getWindow().getDecorView(), "Undo");
        undo.performClick();
        assertTrue(blurred(editor, 0));
        assertFalse(blurred(editor, 1) || blurred(editor, 2));
        // the blur tap's own undo gives the first clip its colour back
        undo.performClick();
        assertFalse(blurred(editor, 0) || blurred(editor, 1) || blurred(editor, 2));
        assertArrayEquals(transform, transform(editor, 0));
    }

    /**
     * A colour set on the clip in one visit to the board is read in the next: the undo of a blur tapped
     * there gives the clip that colour back, not black.
     */
    @Test
    public void undoOfABlurInALaterVisitGivesTheColourBack() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        boardItem(editor, 1, R.id.color_selector_item).performClick();
        Integer rgb = colour(editor, 0);
        editor.findViewById(R.id.background_bt_complete).performClick();

        boardItem(editor, 0, R.id.bg_color_vague).performClick();
        editor.findViewById(R.id.background_bt_complete).performClick();
        EditorTestScreen.withText(editor.getWindow().getDecorView(), "Undo").performClick();
        assertEquals(rgb, colour(editor, 0));
    }

    /**
     * Blur applied to all from the second clip leaves the first its own scale (property 0 of its
     * background, which its Transform starts from), here the one its Transform's fill gave it.
     */
    @Test
    public void blurAppliedToAllKeepsEachClipsOwnScale() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 25);
        EditorTestScreen.tapTool(editor, 44);
        EditorTestScreen.waitFor(() -> scale(editor, 0) != 55000);
        int scale = scale(editor, 0);
        EditorTestScreen.back(editor);
        EditorTestScreen.back(editor);
        EditorTestScreen.seek(editor, 4000);
        boardItem(editor, 0, R.id.bg_color_vague).performClick();
        editor.findViewById(R.id.apply_all_ll).performClick();
        editor.findViewById(R.id.background_bt_complete).performClick();
        assertTrue(blurred(editor, 0));
        assertEquals(scale, scale(editor, 0));
    }

    /** Opens the background board on the clip at the playhead: the view of that id in its item at the position. */
    private static View boardItem(VideoEditActivity editor, int position, int id) throws Exception {
        EditorTestScreen.tapTool(editor, 16);
        RecyclerView board = editor.findViewById(R.id.background_recycler);
        EditorTestScreen.waitFor(() -> board.findViewHolderForAdapterPosition(position) != null);
        return board.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int scale(VideoEditActivity editor, int clip) {
        return EffectUtils.getClipEffect(editor.getEngineService().getStoryboard().getClip(clip), -10, 0).getEffectPropData(0).mValue;
    }

    private static boolean blurred(VideoEditActivity editor, int clip) {
        return EffectUtils.hasBlurEffect(editor.getEngineService().getStoryboard().getClip(clip));
    }

    /** Properties 1 to 4 of the clip's background effect: the clip's transform. */
    private static int[] transform(VideoEditActivity editor, int clip) {
        QEffect background = EffectUtils.getClipEffect(editor.getEngineService().getStoryboard().getClip(clip), -10, 0);
        int[] values = new int[4];
        for (int id = 1; id <= 4; id++) {
            values[id - 1] = background.getEffectPropData(id) == null ? 0 : background.getEffectPropData(id).mValue;
        }
        return values;
    }

    /** The colour of the clip's background (its red, green and blue values), or null without a coloured one. */
    private static Integer colour(VideoEditActivity editor, int clip) {
        QEffect background = EffectUtils.getClipEffect(editor.getEngineService().getStoryboard().getClip(clip), -10, 0);
        return background == null || background.getEffectPropData(8) == null ? null : Color.rgb(background.getEffectPropData(8).mValue,
                background.getEffectPropData(9).mValue, background.getEffectPropData(10).mValue) & 0xFFFFFF;
    }
}
