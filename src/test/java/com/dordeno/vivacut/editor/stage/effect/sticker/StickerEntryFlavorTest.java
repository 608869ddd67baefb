/*
 * A Robolectric test that runs through FlavorTestRunner with the abroad manifest and opens the
 * real editor against a local API server. It taps two tools to reach the multi-add sticker board,
 * then taps the board's first sticker until a single effect of group 8 exists in the storyboard.
 * setUp starts the app and keeps the returned server. tearDown closes the shared screen first and
 * then stops that server.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.FlavorTestRunner;
import com.dordeno.vivacut.OtherFlavor;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.effect.sticker.board.StickerBoardAdapter;
import com.dordeno.vivacut.editor.util.XytInfoUtils;
import com.dordeno.vivacut.iap.IapTestSupport;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import localserver.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Outside the domestic flavour: the editor's sticker tool opens the sticker entry stage, whose
 * sticker tool opens the board with the server's stickers; a tap on one adds it to the sticker group.
 */
@RunWith(FlavorTestRunner.class)
@Config(manifest = "flavors/abroad/AndroidManifest.xml")
@Category(OtherFlavor.class)
public class StickerEntryFlavorTest {
    private final EditorTestScreen screen = new EditorTestScreen();
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        // startApp hands back the running server, and it is kept in a field so tearDown can stop
        // it.
        server = IapTestSupport.startApp();
    }

    @After
    public void tearDown() {
        screen.close();
        server.stop();
    }

    @Test
    public void entryStageAddsAStickerFromTheServersList() throws Exception {
        VideoEditActivity editor = screen.open(4000, 4000);
        // Tool 24 must push StickerEntryStageView. Tool 2232 is tapped inside that stage and must
        // push MultiAddCollageStageView on top of it.
        EditorTestScreen.tapTool(editor, 24);
        assertTrue(editor.getStageService().getLastStageView() instanceof StickerEntryStageView);
        EditorTestScreen.tapTool(editor, 2232);
        assertTrue(editor.getStageService().getLastStageView() instanceof MultiAddCollageStageView);

        RecyclerView board = editor.findViewById(R.id.sticker_board_rec);
        EditorTestScreen.waitFor(() -> board.getAdapter().getItemCount() > 0);
        // The board is measured and laid out by hand at 1080x1000 so it creates its view holders.
        // Without this, findViewHolderForAdapterPosition(0) can return null and the cast and click
        // below fail.
        board.measure(0, 0);
        board.layout(0, 0, 1080, 1000);
        StickerBoardAdapter stickers = (StickerBoardAdapter) board.getAdapter();
        // the first tap downloads the sticker from the server, the next one adds it
        ((StickerBoardAdapter.ItemViewHolder) board.findViewHolderForAdapterPosition(0)).getStickerImage().performClick();
        // The test waits until the first item's xyt file is no longer missing before it taps a
        // second time.
        EditorTestScreen.waitFor(() -> !XytInfoUtils.isMissingFile(stickers.getDataList().get(0).getXytInfo()));
        // A second layout pass runs after the download, so that position 0 has a bound holder
        // again for the next click.
        board.layout(0, 0, 1080, 1000);
        ((StickerBoardAdapter.ItemViewHolder) board.findViewHolderForAdapterPosition(0)).getStickerImage().performClick();
        EditorTestScreen.waitFor(() -> ClipUtils.getEffectCount(editor.getEngineService().getStoryboard(), 8) == 1);
        // The wait only polls. This assertEquals makes exactly one effect in group 8 a hard check,
        // whatever waitFor does on timeout.
        assertEquals(1, ClipUtils.getEffectCount(editor.getEngineService().getStoryboard(), 8));
        // The added effect's file path must equal the first board item's xyt path, which ties the
        // effect to the sticker that was tapped.
        assertEquals(stickers.getDataList().get(0).getXytInfo().filePath,
                editor.getEngineService().getProjectManager().getEffectList(8).get(0).getFilePath());
    }
}
