/*
 * Each test starts from one saved project. Setup deletes every listed project, creates and saves a
 * new one, and builds HomePageActivity, whose drafts strip then shows it. Tests drive the strip
 * and the full draft list with clicks and dialog buttons, use the EditorTestScreen helpers to wait
 * for asynchronous loads and to open the editor, and check the outcome in EngineState and in the
 * views. Teardown closes what the helper opened, then takes Home through pause, stop and destroy.
 */
package com.dordeno.vivacut.editor.draft;

import static com.dordeno.vivacut.editor.EditorTestScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import xiaoying.engine.storyboard.QStoryboard;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A saved project shows in Home's drafts strip, which opens it in the editor again or deletes
 * it, and in the full draft list ("more"), where it is opened, renamed or deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftFragmentTest {
    /**
     * Opens editors with a player surface; closed after each test.
     */
    private final EditorTestScreen screen = new EditorTestScreen();
    /**
     * Built fresh in setup for every test and destroyed in closeHome.
     */
    private ActivityController<HomePageActivity> home;
    /**
     * Path of the one saved project, which every test looks for in EngineState or in a list.
     */
    private String url;

    /** A saved project, alone in the project list, and the home page. */
    @Before
    public void savedProjectAndHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The draft lists filter by storage access (see DraftDataHelperTest), so access is granted
        // before Home loads them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears projects left by earlier tests so that the single row the helpers wait for is
        // this project.
        for (ProjectItem item : EngineState.getInstance().getProjectList()) {
            EngineState.getInstance().deleteProject(app, item.mProjectDataItem.strPrjURL, 1, true);
        }
        url = EngineState.getInstance().createProject(app, null, null);
        // Saved before Home is built, so Home's first load already finds it.
        EngineState.getInstance().saveProject(false);
        home = Robolectric.buildActivity(HomePageActivity.class).setup();
    }

    @After
    public void closeHome() {
        screen.close();
        home.pause().stop().destroy();
    }

    @Test
    public void theDraftsStripOpensTheProjectInTheEditor() throws Exception {
        // The click only records the intent; the editor is opened from it by hand below.
        strip().getChildAt(0).performClick();
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());

        // the editor, with the surface a device gives its player; the system runs the load service that it starts
        VideoEditActivity opened = screen.openEditor(editor);
        // Pending services are run on every poll because the editor may start its load service
        // after the first poll.
        waitFor(() -> {
            EditorTestScreen.runStartedServices();
            return url.equals(opened.getEngineService().getProjectPath());
        });
        assertEquals(url, opened.getEngineService().getProjectPath());
    }

    @Test
    public void aDraftIsRenamedInTheDraftList() throws Exception {
        RecyclerView list = openDraftList();
        list.getChildAt(0).findViewById(R.id.draft_iv_rename).performClick();
        // The popup's whole content view is clicked. The rename dialog is there once 100 ms of
        // main-looper time has passed.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.getCustomView().findViewById(R.id.et_draft_rename)).setText("Holiday");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Checked in EngineState and in the bound row, so the adapter must refresh the title as
        // well as save it.
        assertEquals("Holiday", EngineState.getInstance().getProjectByUrl(url).strPrjTitle);
        assertEquals("Holiday", ((TextView) list.getChildAt(0).findViewById(R.id.draft_tv_title)).getText().toString());
    }

    @Test
    public void aDraftIsDeletedFromTheDraftList() throws Exception {
        RecyclerView list = openDraftList();
        list.getChildAt(0).findViewById(R.id.draft_iv_delete).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // the file goes first, then the project's entry
        waitFor(() -> EngineState.getInstance().getProjectByUrl(url) == null);

        // The project file itself must be gone, not only hidden from the list.
        assertFalse(new File(url).exists());
        assertNull(EngineState.getInstance().getProjectByUrl(url));
        assertEquals(0, list.getAdapter().getItemCount());
        // The draft list's own empty view, separate from the strip's empty layout checked next.
        assertTrue(home.get().findViewById(R.id.draft_empty_layout).isShown());
        // the strip behind the list reloads, empty too
        waitFor(() -> home.get().findViewById(R.id.home_draft_empty_layout).isShown());
        assertTrue(home.get().findViewById(R.id.home_draft_empty_layout).isShown());
    }

    @Test
    public void aDraftIsOpenedFromTheDraftListWhichThenHides() throws Exception {
        RecyclerView list = openDraftList();
        list.getChildAt(0).performClick();
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the project by URL under this extra.
        assertEquals(url, editor.getStringExtra("intent_key_prj_url"));

        // the editor covers home: the list hides itself
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The container id is from the app module's R, not the editor's.
        assertTrue(home.get().getSupportFragmentManager().findFragmentById(com.dordeno.vivacut.app.R.id.fragment_container).isHidden());
    }

    @Test
    public void aDraftIsDeletedFromTheDraftsStrip() throws Exception {
        RecyclerView strip = strip();
        // "More" shows while there is a draft; after the delete the wait below expects it hidden.
        assertTrue(home.get().findViewById(com.dordeno.vivacut.app.R.id.homeDraftMore).isShown());
        strip.getChildAt(0).findViewById(R.id.draft_iv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> EngineState.getInstance().getProjectByUrl(url) == null
                && !home.get().findViewById(com.dordeno.vivacut.app.R.id.homeDraftMore).isShown());

        assertFalse(new File(url).exists());
        assertNull(EngineState.getInstance().getProjectByUrl(url));
        assertTrue(home.get().findViewById(R.id.home_draft_empty_layout).isShown());
        assertFalse(home.get().findViewById(com.dordeno.vivacut.app.R.id.homeDraftMore).isShown());
    }

    /** A draft saved by a newer version asks for the update: Cancel and the close icon leave it, Update opens the store page. */
    @Test
    public void aDraftOfANewerVersionAsksForTheUpdate() throws Exception {
        // This is the storyboard of the project created in setup. Setting its version above
        // PROJECT_VERSION makes the saved draft newer than this build.
        QStoryboard newer = EngineState.getInstance().getCurrentStoryboard();
        newer.setProperty(ClipUtils.SB_PROP_VERSION, ClipUtils.PROJECT_VERSION + 1);
        CountDownLatch saved = new CountDownLatch(1);
        // saveProject reports through a callback, so the latch blocks until it has run, for up to
        // 5 s.
        newer.saveProject(url, state -> {
            saved.countDown();
            return 0;
        });
        assertTrue(saved.await(5, TimeUnit.SECONDS));
        Application app = RuntimeEnvironment.getApplication();
        // Each button gets its own tap on the draft, because each choice must close the dialog.
        for (int button : new int[]{R.id.tv_upgrade_ignore, R.id.iv_upgrade_close, R.id.tv_upgrade_now}) {
            // the draft is tapped again after the strip's click interval (500 ms)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            EditorTestScreen.tap(strip().getChildAt(0));
            Dialog upgrade = ShadowDialog.getLatestDialog();
            EditorTestScreen.tap(upgrade.findViewById(button));
            assertFalse(upgrade.isShowing());
            // only Update goes on, to the store page
            boolean store = false;
            // Drains every recorded start so that one button's intents are not counted for the
            // next.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                store |= ("market://details?id=" + app.getPackageName()).equals(next.getDataString());
            }
            assertEquals(button == R.id.tv_upgrade_now, store);
        }
    }

    /** Home's drafts strip, once it shows the project. */
    private RecyclerView strip() throws InterruptedException {
        RecyclerView strip = home.get().findViewById(R.id.home_draft_rv);
        // Waits for the asynchronous load to bind exactly the one project's row.
        waitFor(() -> strip.getChildCount() == 1);
        return strip;
    }

    /** Home's "more" opens the full draft list, which shows the project. */
    private RecyclerView openDraftList() throws InterruptedException {
        // The strip must have loaded first, since "more" shows only while there is a draft.
        strip();
        home.get().findViewById(com.dordeno.vivacut.app.R.id.homeDraftMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.get().findViewById(R.id.draft_recycler);
        // The full list loads on its own, so it is awaited again before its row is used.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, list.getChildCount());
        return list;
    }
}
