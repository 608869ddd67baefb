package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.ProTemplates;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustStageViewTest;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageToolsTest;
import com.dordeno.vivacut.editor.stage.effect.sticker.MultiAddCollageStageView;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import localserver.LocalApiServer;

/**
 * From the editor's tool bar: the sticker tool opens the sticker board with the server's
 * stickers (their icons), and the sticker tapped there is downloaded and added at the playhead, at
 * the size of its template's frame; the sticker's Chroma key and Mask show their tools.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerBoardTest {
    private final EditorTestScreen screen = new EditorTestScreen();
    private LocalApiServer server;

    @After
    public void close() {
        screen.close();
        server.stop();
    }

    @Test
    public void tappedStickerIsAdded() throws Exception {
        VideoEditActivity editor = editorWithSticker();
        EffectDataModel sticker = editor.getEngineService().getProjectManager().getEffectList(8).get(0);
        assertEquals(ProTemplates.path("0x0500000000600001"), sticker.getFilePath());
        assertEquals(1000, sticker.getDestRange().getmPosition());
        // sized as the template's frame (a 160x120 picture)
        assertEquals(160, sticker.getScaleRotateViewState().mFrameWidth);
        assertEquals(120, sticker.getScaleRotateViewState().mFrameHeight);
        // the board, still open, at the bottom
        EditorTestScreen.assertBelowPlayer((View) editor.findViewById(R.id.sticker_board_rec).getParent());
        // its category tab reads whole
        EditorTestScreen.assertReadsWhole(editor.findViewById(R.id.sticker_board_tab).findViewById(R.id.tab_title));
    }

    /** Once the board is closed, the sticker's Chroma key and Mask stages show their tools: Mask's circle masks it. */
    @Test
    public void stickersChromaKeyAndMaskShowTheirTools() throws Exception {
        VideoEditActivity editor = editorWithSticker();
        EditorTestScreen.back(editor);
        EditorTestScreen.tapTool(editor, 215);
        // the chroma stage's colour picker
        EditorTestScreen.tapTool(editor, 2151);
        EditorTestScreen.back(editor);
        EditorTestScreen.waitFor(() -> ((RecyclerView) editor.getStageService().getLastStageView().findViewById(R.id.rc_view)).getChildCount() > 0);
        EditorTestScreen.tapTool(editor, 216);
        // each mask reads whole in its cell, "Rectangle" too, once the list has faded in
        RecyclerView masks = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        EditorTestScreen.draw(editor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < masks.getChildCount(); i++) {
            EditorTestScreen.assertReadsWhole(masks.getChildAt(i).findViewById(R.id.mask_item_title));
        }
        EditorTestScreen.tapItem(editor.getStageService().getLastStageView(), editor.getString(R.string.ve_collgae_mask_circle));
        EditorTestScreen.waitFor(() -> mask(editor) == 1013);
        assertEquals(1013, mask(editor));
        // its Undo names the mask it goes back to
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_undo)));
        EditorTestScreen.waitFor(() -> mask(editor) != 1013);
        assertEquals(editor.getString(R.string.ve_msg_undo_tip, editor.getString(R.string.ve_collgae_mask) + " " + editor.getString(R.string.ve_template_empty_title)), ShadowToast.getTextOfLatestToast());
    }

    /** Once the board is closed, the sticker's Adjust: Brightness dragged by finger is the sticker's in the saved project, until undone. */
    @Test
    public void stickersBrightnessIsSavedUntilUndone() throws Exception {
        VideoEditActivity editor = editorWithSticker();
        EditorTestScreen.back(editor);
        EditorTestScreen.tapTool(editor, 227);
        EditorTestScreen.tapItem(editor.getStageService().getLastStageView().findViewById(R.id.rc_view), "Brightness");
        AdjustStageViewTest.drag(editor.findViewById(R.id.adjust_seek_view), 0.8f);
        EditorTestScreen.waitFor(() -> CollageToolsTest.savedBrightness(editor, 8, 0) > 50);
        assertTrue(CollageToolsTest.savedBrightness(editor, 8, 0) > 50);
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_undo)));
        EditorTestScreen.waitFor(() -> CollageToolsTest.savedBrightness(editor, 8, 0) == 50);
        assertEquals(50, CollageToolsTest.savedBrightness(editor, 8, 0));
    }

    /** The mask type on the sticker in the engine's project, or 0. */
    private static int mask(VideoEditActivity editor) {
        Object mask = EffectEditor.getEffect(editor.getEngineService().getStoryboard(), 8, 0).getProperty(EffectEditor.PROP_MASK);
        return mask instanceof EffectMaskModel ? ((EffectMaskModel) mask).maskType : 0;
    }

    /**
     * The editor with the board's first sticker added at 1 s: the first tap downloads it, the second adds it
     * (the first adds it once an earlier test of this run has downloaded it).
     */
    private VideoEditActivity editorWithSticker() throws Exception {
        server = PlatformTestSupport.startServer();
        TemplateDbManager.getInstance().init(RuntimeEnvironment.getApplication());
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 24);
        assertTrue(editor.getStageService().getLastStageView() instanceof MultiAddCollageStageView);
        RecyclerView stickers = editor.findViewById(R.id.sticker_board_rec);
        EditorTestScreen.waitFor(() -> stickers.findViewHolderForAdapterPosition(0) != null);
        stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_sticker).performClick();
        EditorTestScreen.waitFor(() -> stickers.findViewHolderForAdapterPosition(0) != null
                && stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_download).getVisibility() != View.VISIBLE);
        if (editor.getEngineService().getProjectManager().getEffectList(8).isEmpty()) {
            stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_sticker).performClick();
        }
        EditorTestScreen.waitFor(() -> editor.getEngineService().getProjectManager().getEffectList(8).size() > 0);
        assertEquals(1, editor.getEngineService().getProjectManager().getEffectList(8).size());
        return editor;
    }
}
