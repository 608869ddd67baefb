package com.dordeno.vivacut.editor.stage.clipedit.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.ProTemplates;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditStageView;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustStageViewTest;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardLoader;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardResult;
import com.google.android.material.slider.Slider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalApiServer;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * From the editor's tool bar: the filter tool of a clip and of an overlay opens the filter
 * board with the server's filters, and the filter tapped there is downloaded and applied, at the
 * strength set on the slider, which the clip keeps; apply to all, in the row under the list, gives it
 * to every clip, and done leaves the board. None takes the filter off.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterStageViewTest {
    private final EditorTestScreen screen = new EditorTestScreen();
    private LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        server = PlatformTestSupport.startServer();
        TemplateDbManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        screen.close();
        server.stop();
    }

    @Test
    public void clipFilterToolAppliesTheTappedFilter() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 11);
        assertTrue(editor.getStageService().getLastStageView() instanceof FilterStageView);
        EditorTestScreen.tapItem(editor.findViewById(R.id.rv_template), "Noir");
        QStoryboard storyboard = editor.getEngineService().getStoryboard();
        EditorTestScreen.waitFor(() -> !ClipUtils.getClipPath(storyboard.getClip(0)).isEmpty());
        assertEquals(ProTemplates.path("0x0400000000100001"), ClipUtils.getClipPath(storyboard.getClip(0)));
        assertEquals("", ClipUtils.getClipPath(storyboard.getClip(1)));
        // the strength slider, dragged to 40, sets the filter's strength (kept below)
        Slider slider = editor.findViewById(R.id.filter_seekbar_view).findViewById(R.id.seekbar_pop_slider);
        EditorTestScreen.tap(slider);
        AdjustStageViewTest.drag(slider, (slider.getTrackSidePadding() + 0.4f * slider.getTrackWidth()) / slider.getWidth());
        assertEquals(40f, slider.getValue(), 0f);
        // apply to all, in the row under the list, reads whole beside PRO and Done, and gives every clip the first clip's filter
        EditorTestScreen.assertReadsWhole(editor.findViewById(R.id.apply_all_tv), editor.findViewById(R.id.filter_bt_pro),
                editor.findViewById(R.id.filter_bt_over), editor.findViewById(R.id.filter_bt_complete));
        EditorTestScreen.tap(editor.findViewById(R.id.apply_all_ll));
        for (int i = 0; i < storyboard.getClipCount(); i++) {
            assertEquals(ProTemplates.path("0x0400000000100001"), ClipUtils.getClipPath(storyboard.getClip(i)));
        }
        // done, in the row under the list, leaves the board
        EditorTestScreen.tap(editor.findViewById(R.id.filter_bt_complete));
        assertTrue(editor.getStageService().getLastStageView() instanceof ClipEditStageView);
        // the clip keeps the strength: the board opened again shows it, and the saved project holds it
        EditorTestScreen.tapTool(editor, 11);
        Slider reopened = editor.findViewById(R.id.filter_seekbar_view).findViewById(R.id.seekbar_pop_slider);
        assertEquals(40f, reopened.getValue(), 0f);
        EditorTestScreen.waitFor(() -> saved(editor).getFilterLevel() == 40);
        assertEquals(40, saved(editor).getFilterLevel());
    }

    /** None, tapped after Noir, takes the filter off the clip, in the project and its saved file; the undo button puts Noir back. */
    @Test
    public void noneAfterNoirTakesTheFilterOffUntilUndone() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 11);
        EditorTestScreen.tapItem(editor.findViewById(R.id.rv_template), "Noir");
        QStoryboard storyboard = editor.getEngineService().getStoryboard();
        EditorTestScreen.waitFor(() -> !ClipUtils.getClipPath(storyboard.getClip(0)).isEmpty());
        EditorTestScreen.tapItem(editor.findViewById(R.id.rv_template), "None");
        String none = ProTemplates.path("0x0400000000000000");
        assertEquals(none, ClipUtils.getClipPath(storyboard.getClip(0)));
        EditorTestScreen.waitFor(() -> none.equals(saved(editor).getFilterPath()));
        assertEquals(none, saved(editor).getFilterPath());
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_undo)));
        assertEquals(ProTemplates.path("0x0400000000100001"), ClipUtils.getClipPath(storyboard.getClip(0)));
    }

    /** The first clip as the project file holds it, as the editor reads a draft back. */
    private static ClipCacheEntry saved(VideoEditActivity editor) {
        StoryboardResult saved = StoryboardLoader.loadProject(editor.getEngineService().getEngine(), editor.getEngineService().getProjectPath());
        return saved.isSuccess() ? new ClipCacheEntry(saved.storyboard.getClip(0)) : new ClipCacheEntry();
    }

    @Test
    public void overlayFilterToolAppliesTheTappedFilter() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.addOverlay(editor);
        EditorTestScreen.tapTool(editor, 218);
        assertTrue(editor.getStageService().getLastStageView() instanceof FilterStageView);
        EditorTestScreen.tapItem(editor.findViewById(R.id.rv_template), "Noir");
        QEffect overlay = ClipUtils.getEffect(editor.getEngineService().getStoryboard(), 20, 0);
        EditorTestScreen.waitFor(() -> overlay.getSubItemSource(2, 0) != null);
        assertEquals(ProTemplates.path("0x0400000000100001"), overlay.getSubItemSource(2, 0).m_mediaSource.getSource());
    }
}
