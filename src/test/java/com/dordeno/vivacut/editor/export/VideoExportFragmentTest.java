package com.dordeno.vivacut.editor.export;

import com.dordeno.vivacut.editor.EditorTestScreen;
import android.app.Application;
import android.os.Looper;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dordeno.vivacut.sns.R;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.xiaoying.sdk.SdkPaths;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.MediaFileReader;
import xiaoying.engine.base.QVideoInfo;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 25/26: the export page opens as the editor's export task opens it, exports the two-clip
 * project at 720p through the engine, writes the video in the export path and then shows the share
 * views, whose "more" hands the video to the system share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExportFragmentTest {

    @Test
    public void exportAt720pWritesTheVideoThenOffersSharing() throws Exception {
        String url = twoClipProject(RuntimeEnvironment.getApplication());
        boolean[] started = new boolean[1];

        VideoExportFragment fragment = export(new ExportObserver() {
            @Override
            public void onExportStart() {
                started[0] = true;
            }

            @Override
            public void onExportStop() {
            }
        });

        assertTrue(started[0]);
        assertFalse(fragment.exporting);
        String name = new File(url).getName().replaceAll("\\.[^.]*$", "");
        File video = new File(SdkPaths.getExportPath(), name + ".mp4");
        QVideoInfo info = MediaFileReader.read(video.getPath());
        assertEquals(8000, info.get(QVideoInfo.DURATION));
        assertEquals(1280, info.get(QVideoInfo.FRAME_WIDTH));
        assertEquals(video.getPath(), fragment.hintText.getText().toString());
        assertEquals(View.VISIBLE, fragment.resultLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.domeShareView.getVisibility());

        // "more" hands the video, as the media scanner listed it after export, to the system share sheet
        Robolectric.setupContentProvider(ScannedVideos.class, MediaStore.AUTHORITY);
        fragment.domeShareView.findViewById(R.id.view_bottom_share_to_more).performClick();
        Intent sent = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(sent.getAction())) {
            sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("content://media/external/video/media/7", String.valueOf(sent.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    /** The media table after the scan: every video path asked for is row 7. */
    public static class ScannedVideos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID});
            cursor.addRow(new Object[]{7});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** An output without frames counts as a failed export (9999): the page offers a retry. */
    @Test
    public void exportWithoutFramesFailsAndOffersRetry() throws Exception {
        EngineState.getInstance().createProject(RuntimeEnvironment.getApplication(), null, null);
        EngineState.getInstance().saveProject(false);

        VideoExportFragment fragment = export(null);

        assertFalse(fragment.exporting);
        assertEquals(9999, fragment.errorCode);
        assertEquals(View.VISIBLE, fragment.retryButton.getVisibility());
        assertEquals(View.INVISIBLE, fragment.resultLayout.getVisibility());
    }

    /** Opens the export page at 720p as the editor's export task does, and waits for its end. */
    private static VideoExportFragment export(ExportObserver observer) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoExportFragment fragment = new VideoExportFragment();
        fragment.setExportConfig(new SnsShareInfo.SnsShareInfoBuilder().setSubject("edit").build());
        fragment.setExportOptions(1, -1, observer);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 500 && fragment.exporting; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment;
    }

    private static String twoClipProject(Application app) throws IOException {
        QEngine engine = EngineHolder.getInstance().getEngine();
        EngineState state = EngineState.getInstance();
        String url = state.createProject(app, null, null);
        QStoryboard storyboard = state.getCurrentStoryboard();
        int[][] clips = {{3000, 1280, 720}, {5000, 640, 480}};
        for (int i = 0; i < clips.length; i++) {
            QClip clip = new QClip();
            clip.init(engine, new QMediaSource(0, false, mp4(app, "clip" + i + ".mp4", clips[i])));
            ClipUtils.insertClip(storyboard, clip, i);
        }
        state.saveProject(false);
        return url;
    }

    /** An MP4 header (ftyp, moov with mvhd and tkhd) of the given length and frame size. */
    private static String mp4(Application app, String name, int[] spec) throws IOException {
        return EditorTestScreen.mp4(app, name, spec[0], spec[1], spec[2]);
    }
}
