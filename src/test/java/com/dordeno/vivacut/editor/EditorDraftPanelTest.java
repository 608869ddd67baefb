/*
 * Robolectric tests of the editor's draft panel, using an EditorTestScreen helper that opens a
 * VideoEditActivity for a new project and is closed after each test. The first test creates two
 * projects in turn and opens the panel in the second editor. It then picks the other draft's row
 * and feeds the resulting intent to a second editor, moving the first editor through its lifecycle
 * by its activity controller. After the top editor is destroyed, it checks that the first editor's
 * engine still holds its own project and that a 720p export has that project's length. The second
 * test checks that back hides the draft list and that the panel's button shows it again.
 */
package com.dordeno.vivacut.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.draft.adapter.DraftAdapter;
import com.dordeno.xiaoying.sdk.SdkPaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import xiaoying.engine.base.MediaFileReader;
import xiaoying.engine.base.QVideoInfo;

/**
 * The editor's draft panel opens another draft in a second editor on top; back in the first
 * editor, its engine's project is its own again, and its export writes its own project. Back closes
 * the draft list, and the panel's button opens it again.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorDraftPanelTest {
    private final EditorTestScreen screen = new EditorTestScreen();

    @After
    public void closeScreens() {
        screen.close();
    }

    @Test
    public void anotherDraftOpensFromThePanelAndTheFirstEditorExportsItsOwnProject() throws Exception {
        VideoEditActivity earlier = screen.open(3000, 5000);
        String other = earlier.getEngineService().getProjectPath();
        // The first project's file must exist on disk before its editor closes, so that the panel
        // can later list it as a draft.
        EditorTestScreen.waitFor(() -> new File(other).exists());
        screen.close();
        VideoEditActivity editor = screen.open(1000, 2000);
        String own = editor.getEngineService().getProjectPath();
        EditorTestScreen.waitFor(() -> new File(own).exists());

        // the draft panel lists both drafts; the other one is opened
        EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.ve_editor_hover_draft)).performClick();
        // The list loads asynchronously, so the poll waits both for the recycler to exist and for
        // its adapter to report two items: the open project and the other draft.
        EditorTestScreen.waitFor(() -> editor.findViewById(R.id.draft_recycler) != null
                && ((RecyclerView) editor.findViewById(R.id.draft_recycler)).getAdapter().getItemCount() == 2);
        RecyclerView drafts = editor.findViewById(R.id.draft_recycler);
        // The two rows have no fixed order, so the row is chosen by matching the adapter's project
        // URL. If item 0 holds the other draft, row is 0, otherwise 1; this assumes child views
        // follow adapter positions.
        int row = ((DraftAdapter) drafts.getAdapter()).getData().get(0).strPrjURL.equals(other) ? 0 : 1;
        drafts.getChildAt(row).performClick();
        // Half a second of looper time lets the click's posted work start the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // a second editor opens on top of the first, which goes to the background until it closes
        Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The second editor must receive the other draft's path under the intent_key_prj_url
        // extra.
        assertEquals(other, second.getStringExtra("intent_key_prj_url"));
        // Pausing and stopping the first editor mirrors a real activity going behind the one
        // started on top of it.
        screen.controllerOf(editor).pause().stop();
        VideoEditActivity top = screen.openEditor(second);
        // Started services are run on every poll; the wait ends once the top editor's engine holds
        // the other project and has a storyboard.
        EditorTestScreen.waitFor(() -> {
            EditorTestScreen.runStartedServices();
            return other.equals(top.getEngineService().getProjectPath()) && top.getEngineService().getStoryboard() != null;
        });
        // 8000 is 3000 + 5000, the two numbers passed to open for that draft.
        assertEquals(8000, top.getEngineService().getStoryboard().getDuration());
        screen.controllerOf(top).pause().stop().destroy();
        // restart, start and resume bring the first editor back to the foreground, as after the
        // top one closes.
        screen.controllerOf(editor).restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // export at 720p writes the project this editor shows
        assertEquals(own, editor.getEngineService().getProjectPath());
        EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.ve_editor_hover_export)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        EditorTestScreen.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.ve_hd_action_height_720p)).performClick();
        // The expected file sits in the export directory and is named after the project file, with
        // the regex stripping its last extension and ".mp4" added; for example, "p.prj" gives
        // "p.mp4".
        File video = new File(SdkPaths.getExportPath(), new File(own).getName().replaceAll("\\.[^.]*$", "") + ".mp4");
        EditorTestScreen.waitFor(() -> video.length() >= 232);
        // 3000 is 1000 + 2000, the numbers passed to open for this editor's own project; the other
        // draft would give 8000.
        assertEquals(3000, MediaFileReader.read(video.getPath()).get(QVideoInfo.DURATION));
    }

    @Test
    public void theDraftListOpensAgainAfterBackClosedIt() throws Exception {
        VideoEditActivity editor = screen.open(1000, 2000);
        EditorTestScreen.waitFor(() -> new File(editor.getEngineService().getProjectPath()).exists());
        View drafts = EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.ve_editor_hover_draft));
        EditorTestScreen.tap(drafts);
        EditorTestScreen.waitFor(() -> editor.findViewById(R.id.draft_recycler) != null && editor.findViewById(R.id.draft_recycler).isShown());
        EditorTestScreen.back(editor);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Back may either remove the recycler or only hide it; both outcomes pass.
        assertTrue(editor.findViewById(R.id.draft_recycler) == null || !editor.findViewById(R.id.draft_recycler).isShown());

        // the drafts button opens the list again
        EditorTestScreen.tap(drafts);
        // The list shows asynchronously after the tap, so its visibility is polled again as before
        // the back press.
        EditorTestScreen.waitFor(() -> editor.findViewById(R.id.draft_recycler) != null && editor.findViewById(R.id.draft_recycler).isShown());
        assertTrue("the draft list shows again", editor.findViewById(R.id.draft_recycler) != null
                && editor.findViewById(R.id.draft_recycler).isShown());
    }
}
