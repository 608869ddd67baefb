package com.dordeno.vivacut.editor.export;

import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.VideoEditActivity;
import android.app.Dialog;
import android.os.Looper;
import android.content.Intent;
import com.dordeno.vivacut.gallery.ReadOnlyProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.sns.share.ShareLauncherTest;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.xiaoying.sdk.SdkPaths;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * After an export from the editor at 720p, the export page shows the video's path and the
 * share views: "more" hands the video to the system share sheet, Douyin's entry to Douyin's app.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExportFragmentTest {
    private final EditorTestScreen screen = new EditorTestScreen();

    @After
    public void closeScreens() {
        screen.close();
    }

    @Test
    public void exportFromTheEditorThenShareTheVideo() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        VideoExportFragment page = exportAt720p(editor);
        // the first export asks for a rating, which the user closes; a tap on the page's empty middle stays on the page
        Dialog rating = ShadowDialog.getLatestDialog();
        EditorTestScreen.tap(rating.findViewById(R.id.rate_close));
        assertFalse(rating.isShowing());
        EditorTestScreen.tap(page.getView());
        String name = new File(editor.getEngineService().getProjectPath()).getName().replaceAll("\\.[^.]*$", "");
        File video = new File(SdkPaths.getExportPath(), name + ".mp4");
        assertEquals(video.getPath(), page.hintText.getText().toString());
        assertEquals(1, timesShown(page.getView(), video.getPath()));
        assertEquals(View.VISIBLE, page.domeShareView.getVisibility());

        // "more" hands the video, as the media scanner listed it after export, to the system share sheet
        Robolectric.setupContentProvider(ScannedVideos.class, MediaStore.AUTHORITY);
        page.domeShareView.findViewById(com.dordeno.vivacut.sns.R.id.view_bottom_share_to_more).performClick();
        Intent sent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("content://media/external/video/media/7", String.valueOf(sent.getParcelableExtra(Intent.EXTRA_STREAM)));

        // Douyin's entry hands the exported file to Douyin's app
        ShareLauncherTest.install(editor, "com.ss.android.ugc.aweme", Intent.ACTION_MAIN);
        page.domeShareView.findViewById(com.dordeno.vivacut.sns.R.id.view_bottom_share_to_douyin).performClick();
        sent = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.ss.android.ugc.aweme", sent.getPackage());
        assertEquals(Uri.fromFile(video), sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
    }

    /** The first export's rating: three stars and Submit open a mail to the team (five would open the store page). */
    @Test
    public void theFirstExportAsksForARating() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        exportAt720p(editor);
        Dialog rating = ShadowDialog.getLatestDialog();
        // the stars take taps once they have faded in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewGroup stars = rating.findViewById(R.id.rate_star_view);
        EditorTestScreen.tap(((ViewGroup) stars.getChildAt(2)).getChildAt(0));
        EditorTestScreen.tap(rating.findViewById(R.id.rate_submit));
        assertFalse(rating.isShowing());
        assertEquals(Intent.ACTION_SENDTO, shadowOf(editor).getNextStartedActivity().getAction());
    }

    /** The editor's export at 720p, as the user picks it: the export page, once the export has ended. */
    private static VideoExportFragment exportAt720p(VideoEditActivity editor) throws InterruptedException {
        EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.ve_editor_hover_export))
                .performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        EditorTestScreen.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                editor.getString(R.string.ve_hd_action_height_720p)).performClick();
        VideoExportFragment[] page = new VideoExportFragment[1];
        EditorTestScreen.waitFor(() -> (page[0] = (VideoExportFragment) editor.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)) != null && !page[0].exporting);
        return page[0];
    }

    /** The media table after the scan: every video path asked for is row 7. */
    public static class ScannedVideos extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID});
            cursor.addRow(new Object[]{7});
            return cursor;
        }
    }

    /** An output without frames counts as a failed export (9999): the page offers a retry. */
    @Test
    public void exportWithoutFramesFailsAndOffersRetry() throws Exception {
        EngineState.getInstance().createProject(RuntimeEnvironment.getApplication(), null, null);
        EngineState.getInstance().saveProject(false);

        VideoExportFragment fragment = export();

        assertFalse(fragment.exporting);
        assertEquals(9999, fragment.errorCode);
        assertEquals(View.VISIBLE, fragment.retryButton.getVisibility());
        assertEquals(View.INVISIBLE, fragment.resultLayout.getVisibility());
        // the failure's status and hint show once each
        assertEquals(1, timesShown(fragment.getView(), fragment.getString(R.string.ve_export_fail)));
        assertEquals(1, timesShown(fragment.getView(), fragment.getString(R.string.ve_export_fail_hint)));
        EditorTestScreen.assertReadsWhole(fragment.feedbackView);
    }

    /** How many of the texts that the page, drawn at its window's size, shows read this text. */
    private static int timesShown(View view, String text) {
        EditorTestScreen.drawWindow(view.getRootView());
        int times = view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            times += timesShown(((ViewGroup) view).getChildAt(i), text);
        }
        return times;
    }

    /** Opens the export page at 720p as the editor's export task does, and waits for its end. */
    private static VideoExportFragment export() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoExportFragment fragment = new VideoExportFragment();
        fragment.setExportConfig(new SnsShareInfo.SnsShareInfoBuilder().setSubject("edit").build());
        fragment.setExportOptions(1, -1, null);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        EditorTestScreen.waitFor(() -> !fragment.exporting, Duration.ZERO);
        return fragment;
    }
}
