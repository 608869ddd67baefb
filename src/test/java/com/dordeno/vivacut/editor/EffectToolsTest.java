package com.dordeno.vivacut.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchStageView;
import com.dordeno.vivacut.editor.stage.effect.sticker.MultiAddCollageStageView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitleStageView;
import com.dordeno.vivacut.editor.stage.preview.PreviewStageView;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 40-42 from the editor's tool bar, on two picked videos: the text tool adds a text at the
 * playhead; the sticker and FX tools open their stages. Their edits are checked at the presenters
 * (SubtitlePresenterTest, StickerBoardPresenterTest, GlitchEffectStageTest).
 */
@RunWith(RobolectricTestRunner.class)
public class EffectToolsTest {
    private final EditorTestScreen screen = new EditorTestScreen();

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void textToolAddsATextAndStickerAndFxToolsOpenTheirStages() throws Exception {
        VideoEditActivity editor = screen.open(4000, 4000);
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 23);
        assertTrue(editor.getStageService().getLastStageView() instanceof SubtitleStageView);
        EffectDataModel text = editor.getEngineService().getProjectManager().getEffectList(3).get(0);
        assertEquals(1000, text.getDestRange().getmPosition());

        editor.onBackPressed();
        assertTrue(editor.getStageService().getLastStageView() instanceof PreviewStageView);
        EditorTestScreen.tapTool(editor, 24);
        assertTrue(editor.getStageService().getLastStageView() instanceof MultiAddCollageStageView);
        editor.onBackPressed();
        EditorTestScreen.tapTool(editor, 50);
        assertTrue(editor.getStageService().getLastStageView() instanceof GlitchStageView);
    }
}
