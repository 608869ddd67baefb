package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.ProTemplates;
import com.dordeno.vivacut.editor.stage.effect.sticker.MultiAddCollageStageView;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalApiServer;

/**
 * Job 41 from the editor's tool bar: the sticker tool opens the sticker board with the server's
 * stickers (their icons), and the sticker tapped there is downloaded and added at the playhead, at
 * the size of its template's frame.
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
        server = PlatformTestSupport.startServer();
        TemplateDbManager.getInstance().init(RuntimeEnvironment.getApplication());
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 24);
        assertTrue(editor.getStageService().getLastStageView() instanceof MultiAddCollageStageView);
        RecyclerView stickers = editor.findViewById(R.id.sticker_board_rec);
        // the first tap downloads the sticker, the second adds it
        EditorTestScreen.waitFor(() -> stickers.findViewHolderForAdapterPosition(0) != null);
        stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_sticker).performClick();
        EditorTestScreen.waitFor(() -> stickers.findViewHolderForAdapterPosition(0) != null
                && stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_download).getVisibility() != View.VISIBLE);
        stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_sticker).performClick();
        EditorTestScreen.waitFor(() -> editor.getEngineService().getProjectManager().getEffectList(8).size() > 0);
        EffectDataModel sticker = editor.getEngineService().getProjectManager().getEffectList(8).get(0);
        assertEquals(ProTemplates.path("0x0500000000600001"), sticker.getFilePath());
        assertEquals(1000, sticker.getDestRange().getmPosition());
        // sized as the template's frame (a 160x120 picture)
        assertEquals(160, sticker.getScaleRotateViewState().mFrameWidth);
        assertEquals(120, sticker.getScaleRotateViewState().mFrameHeight);
    }
}
