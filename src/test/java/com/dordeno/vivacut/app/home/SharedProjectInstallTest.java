/*
 * Builds a draft in the editor, shares it by long-pressing it in the editor's draft list, and
 * pulls the .vvc out of the shared zip into the downloads folder. That .vvc is then sent to Home
 * twice with an ACTION_SEND intent: once as a file uri, and once as a FileProvider content uri for
 * a renamed copy. Each time, the test waits for Home to start the editor, checks that the project
 * url is registered with the engine state, opens the editor from that intent and checks the loaded
 * storyboard. A second test gives Home a truncated zip and checks that its loading dialog goes
 * away. Every Home controller built is kept in a list so that the after-method can tear it down.
 */
package com.dordeno.vivacut.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A draft shared from the draft list (long press) is a zip that holds its .vvc. Handed
 * back to the app by an outside intent, as a file:// and as a content:// uri (a FileProvider's,
 * which has no file path), the .vvc is put in the drafts and opens in the editor with its clips,
 * loaded by the project service that the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedProjectInstallTest {
    /**
     * Drives the editor screens the tests open; it is closed after each test, once the Home
     * screens are gone.
     */
    private final EditorTestScreen screen = new EditorTestScreen();
    /**
     * Each Home built by a test, in build order, so that the after-method can take all of them
     * down whatever the test's outcome.
     */
    private final List<ActivityController<HomePageActivity>> homes = new ArrayList<>();

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<HomePageActivity> home : homes) {
            // Pause, stop and destroy follow the lifecycle order, so a resumed controller is never
            // destroyed directly.
            home.pause().stop().destroy();
        }
        screen.close();
    }

    @Test
    public void aSharedDraftIsInstalledFromAFileAndFromAContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File vvc = sharedFromTheDraftList();
        // A renamed copy in the app's own external files folder, from which the content uri below
        // is made, so the two installs start from files with different names and paths.
        File renamed = new File(app.getExternalFilesDir(null), "holiday.vvc");
        Files.copy(vvc.toPath(), renamed.toPath());

        String fromFile = install(Uri.fromFile(vvc));
        // The authority is the package name plus .provider; FileProvider throws
        // IllegalArgumentException if no provider with that authority covers the file's folder.
        String fromContent = install(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", renamed));
        // Installing the same draft a second time gives it a project url of its own rather than
        // the first install's.
        assertNotEquals(fromFile, fromContent);
    }

    @Test
    public void aBrokenSharedDraftDoesNotLeaveTheLoadingDialogShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File broken = new File(app.getExternalFilesDir(null), "broken.vvc");
        // a draft whose transfer was cut short: its zip ends inside the project file
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("draft.prj"));
            zip.write(new byte[4096]);
        }
        // Only the first 60 bytes are kept: enough for the entry's 30-byte header and 9-byte name,
        // but the rest of its deflated data, the central directory and the end record are cut off,
        // so the archive cannot be read through.
        Files.write(broken.toPath(), Arrays.copyOf(bytes.toByteArray(), 60));
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, HomePageActivity.class)
                .setType("application/zip").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(broken));
        homes.add(Robolectric.buildActivity(HomePageActivity.class, send).setup());
        Dialog loading = null;
        // Of the shown dialogs, the last ProgressDialog is kept; dialogs of other types leave
        // loading unchanged.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            loading = dialog instanceof ProgressDialog ? dialog : loading;
        }
        assertNotNull(loading);
        // Copied into a final local so the lambda can read it, since loading itself is reassigned
        // in the loop.
        Dialog shown = loading;
        EditorTestScreen.waitFor(() -> !shown.isShowing());
        // This assert fails the test if the dialog was still showing when the wait ended.
        assertFalse(shown.isShowing());
    }

    /** The draft made in the editor, shared by a long press in its draft list: the .vvc in the shared zip. */
    private File sharedFromTheDraftList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The two values given here, 3000 + 5000, are what install later expects back as two clips
        // lasting 8000.
        VideoEditActivity editor = screen.open(3000, 5000);
        String url = editor.getEngineService().getProjectPath();
        // The draft list is opened only once the project file that the engine reports is on disk.
        EditorTestScreen.waitFor(() -> new File(url).exists());
        EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.ve_editor_hover_draft)).performClick();
        // findViewById can return null until the draft panel is shown, so both the list and a
        // first child are waited for.
        EditorTestScreen.waitFor(() -> editor.findViewById(R.id.draft_recycler) != null
                && ((RecyclerView) editor.findViewById(R.id.draft_recycler)).getChildCount() > 0);
        ((RecyclerView) editor.findViewById(R.id.draft_recycler)).getChildAt(0).performLongClick();
        // A one-element array lets the lambda store the shared uri, because a lambda can only
        // capture effectively final locals.
        Uri[] shared = {null};
        EditorTestScreen.waitFor(() -> {
            Intent sent = shadowOf(app).getNextStartedActivity();
            // A chooser wraps the real send intent in EXTRA_INTENT; unwrapping it reaches the
            // stream.
            if (sent != null && Intent.ACTION_CHOOSER.equals(sent.getAction())) {
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            // Each poll takes one started intent; when none is left, the previous uri is kept,
            // while an intent without a stream sets it back to null.
            shared[0] = sent != null ? sent.getParcelableExtra(Intent.EXTRA_STREAM) : shared[0];
            return shared[0] != null;
        });
        // the app that receives the zip keeps the .vvc in its downloads
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(app.getContentResolver().openInputStream(shared[0]))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().endsWith(".vvc")) {
                    // Only the last part of the entry name is kept: an entry drafts/a.vvc is
                    // written as downloads/a.vvc.
                    File vvc = new File(downloads, new File(entry.getName()).getName());
                    try (OutputStream out = new FileOutputStream(vvc)) {
                        // transferTo stops at the end of the current entry, so only the .vvc's
                        // bytes are copied; the first .vvc entry found is returned.
                        zip.transferTo(out);
                    }
                    return vvc;
                }
            }
        }
        // Reached when no entry name in the zip ends with .vvc.
        throw new AssertionError("no .vvc in the shared zip");
    }

    /** Home, started by an outside app's send intent with the .vvc, installs it and opens it in the editor. */
    private String install(Uri uri) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, HomePageActivity.class)
                .setType("application/zip").putExtra(Intent.EXTRA_STREAM, uri);
        // setup runs Home's create, start and resume with the send intent; the controller is
        // listed for teardown.
        homes.add(Robolectric.buildActivity(HomePageActivity.class, send).setup());
        Intent[] started = {null};
        EditorTestScreen.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Started intents for other screens are drained and ignored; the first editor intent
            // ends the wait.
            started[0] = next != null && VideoEditActivity.class.getName().equals(next.getComponent().getClassName()) ? next : started[0];
            return started[0] != null;
        });
        // The editor intent carries the installed project's url, and the project must already be
        // registered with the engine state before the editor opens.
        String url = started[0].getStringExtra("intent_key_prj_url");
        assertNotNull(EngineState.getInstance().getProjectByUrl(url));

        VideoEditActivity editor = screen.openEditor(started[0]);
        EditorTestScreen.waitFor(() -> {
            // Services that the editor started are run on each poll, until its engine reports this
            // url and has a storyboard.
            EditorTestScreen.runStartedServices();
            return url.equals(editor.getEngineService().getProjectPath()) && editor.getEngineService().getStoryboard() != null;
        });
        // The wait's condition is checked again as assertions, so a mismatch is reported with its
        // values.
        assertEquals(url, editor.getEngineService().getProjectPath());
        assertEquals(2, editor.getEngineService().getStoryboard().getClipCount());
        assertEquals(8000, editor.getEngineService().getStoryboard().getDuration());
        return url;
    }
}
