package com.dordeno.vivacut.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.supertimeline.plug.clip.ClipTimelineView;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.draft.adapter.DraftAdapter;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.xiaoying.sdk.SdkPaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import xiaoying.engine.base.MediaFileReader;
import xiaoying.engine.base.QVideoInfo;

/**
 * Job 22: from Home's create entry, two files picked in the gallery open in the editor as a new
 * project: two clips on the timeline, play and a timeline drag move the player, the autosaved
 * project is in the draft list under today's date, and export at 720p writes the video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Closes the screens, so that no window of this test draws (and loads images) in the next one. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void twoPickedFilesAreEditedSavedAndExported() throws Exception {
        VideoEditActivity activity = openEditor(3000, 5000);
        // the picked files are put in a new project: two clips on the timeline
        assertEquals(8000, activity.getEngineService().getStoryboard().getDuration());
        assertEquals(2, count(activity.getWindow().getDecorView(), ClipTimelineView.class));

        // play, then a drag on the timeline pauses and moves the time
        activity.findViewById(R.id.play_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.getPlayerService().isPlaying());
        activity.getStageService().getTimelineCallback().onStartTrackingTouch();
        activity.getStageService().getTimelineCallback().onSeekTo(5000, true);
        activity.getStageService().getTimelineCallback().onStopTrackingTouch();
        waitFor(() -> activity.getPlayerService().getPlayerCurrentTime() == 5000);
        assertFalse(activity.getPlayerService().isPlaying());
        assertEquals(5000, activity.getPlayerService().getPlayerCurrentTime());
        assertEquals("00:05", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());

        // autosaved: the draft list shows the project
        String url = activity.getEngineService().getProjectPath();
        waitFor(() -> new File(url).exists());
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.ve_editor_hover_draft)).performClick();
        waitFor(() -> activity.findViewById(R.id.draft_recycler) != null
                && ((RecyclerView) activity.findViewById(R.id.draft_recycler)).getAdapter().getItemCount() > 0);
        RecyclerView drafts = activity.findViewById(R.id.draft_recycler);
        DraftModel draft = ((DraftAdapter) drafts.getAdapter()).getData().get(0);
        assertEquals(url, draft.strPrjURL);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), draft.strCreateTime);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // export at 720p
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.ve_editor_hover_export)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.ve_hd_action_height_720p)).performClick();
        File video = new File(SdkPaths.getExportPath(), new File(url).getName().replaceAll("\\.[^.]*$", "") + ".mp4");
        // the export page runs the engine to the end; its header (232 bytes) is written last
        waitFor(() -> video.length() >= 232);
        QVideoInfo info = MediaFileReader.read(video.getPath());
        assertEquals(8000, info.get(QVideoInfo.DURATION));
        assertEquals(1280, info.get(QVideoInfo.FRAME_WIDTH));
    }

    /** Home → create → the gallery returns files of these lengths → the editor opens them, on a surface. */
    private VideoEditActivity openEditor(int firstMs, int secondMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        opened.add(Robolectric.buildActivity(HomePageActivity.class).setup());
        HomePageActivity home = (HomePageActivity) opened.get(0).get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(com.dordeno.vivacut.app.R.id.create_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(app).getNextStartedActivity();

        ArrayList<MediaMissionModel> picked = new ArrayList<>();
        picked.add(media(mp4(app, "a.mp4", firstMs, 1280, 720), firstMs));
        picked.add(media(mp4(app, "b.mp4", secondMs, 640, 480), secondMs));
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("intent_result_key_media_list", picked));
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());

        opened.add(Robolectric.buildActivity(VideoEditActivity.class, editor).setup());
        VideoEditActivity activity = (VideoEditActivity) opened.get(1).get();
        // the device hands the player its surface
        SurfaceView surfaceView = activity.findViewById(R.id.surface_view);
        Surface surface = new Surface(new SurfaceTexture(0));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 1, 1080, 720);
        }
        waitFor(() -> activity.getPlayerService().isPlayerReady() && activity.getEngineService().getStoryboard() != null
                && activity.getEngineService().getStoryboard().getClipCount() == 2);
        return activity;
    }

    /** The pro check on export: a project over five minutes gets the limit prompt, whose confirm opens the pro page. */
    @Test
    public void longProjectExportAsksForPro() throws Exception {
        VideoEditActivity activity = openEditor(200000, 101000);
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.ve_editor_hover_export)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MaterialDialog limit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(String.format(Locale.US, activity.getString(R.string.ve_export_duration_limit_dialog_title), "5"),
                limit.getContentView().getText().toString());
        limit.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.dordeno.vivacut.iap.home.ProHomeActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the main looper, letting the engine's threads work, until the condition holds (5 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The clickable view that shows the text (the text itself or the row holding it). */
    private static View withText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int count(View view, Class<?> type) {
        int n = type.isInstance(view) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), type);
            }
        }
        return n;
    }

    private static MediaMissionModel media(String path, int duration) {
        return new MediaMissionModel.Builder().filePath(path).isVideo(true).duration(duration)
                .rangeInFile(new GRange(0, duration)).build();
    }

    /** A minimal MP4 header: ftyp, then moov with mvhd (duration) and a track's tkhd (frame size). */
    static String mp4(Application app, String name, int durationMs, int width, int height) throws IOException {
        File file = new File(app.getFilesDir(), name);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(16);
            out.writeBytes("ftypisom");
            out.writeInt(0);
            out.writeInt(8 + 108 + 8 + 92);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.write(new byte[12]);
            out.writeInt(1000);
            out.writeInt(durationMs);
            out.write(new byte[108 - 28]);
            out.writeInt(8 + 92);
            out.writeBytes("trak");
            out.writeInt(92);
            out.writeBytes("tkhd");
            out.write(new byte[4 + 20 + 52]);
            out.writeInt(width << 16);
            out.writeInt(height << 16);
        }
        return file.getPath();
    }
}
