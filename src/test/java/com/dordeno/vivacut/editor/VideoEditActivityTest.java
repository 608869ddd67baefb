package com.dordeno.vivacut.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.TimeFormatUtils;
import com.dordeno.mobile.supertimeline.plug.clip.ClipTimelineView;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.draft.adapter.DraftAdapter;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.editor.home.HomeDraftAdapter;
import com.dordeno.vivacut.editor.widget.EditorHoverView;
import com.dordeno.xiaoying.sdk.SdkPaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import xiaoying.engine.base.MediaFileReader;
import xiaoying.engine.base.QVideoInfo;

/**
 * From Home's create entry, two files picked in the gallery open in the editor as a new
 * project: two clips on the timeline, play and a timeline drag move the player, the autosaved
 * project is in the draft list under today's date, and export at 720p writes the video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    private final EditorTestScreen screen = new EditorTestScreen();

    @After
    public void closeScreens() {
        screen.close();
    }

    @Test
    public void twoPickedFilesAreEditedSavedAndExported() throws Exception {
        VideoEditActivity activity = screen.open(3000, 5000);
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
        TextView progress = activity.findViewById(R.id.tv_progress);
        EditorTestScreen.waitFor(() -> "00:05".contentEquals(progress.getText()));
        assertFalse(activity.getPlayerService().isPlaying());
        assertEquals(5000, activity.getPlayerService().getPlayerCurrentTime());
        assertEquals("00:05", progress.getText().toString());

        // autosaved: the draft list shows the project
        String url = activity.getEngineService().getProjectPath();
        EditorTestScreen.waitFor(() -> new File(url).exists());
        EditorTestScreen.withText(activity.getWindow().getDecorView(), activity.getString(R.string.ve_editor_hover_draft)).performClick();
        EditorTestScreen.waitFor(() -> activity.findViewById(R.id.draft_recycler) != null
                && ((RecyclerView) activity.findViewById(R.id.draft_recycler)).getAdapter().getItemCount() > 0);
        RecyclerView drafts = activity.findViewById(R.id.draft_recycler);
        DraftModel draft = ((DraftAdapter) drafts.getAdapter()).getData().get(0);
        assertEquals(url, draft.strPrjURL);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), draft.strCreateTime);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // export at 720p
        EditorTestScreen.withText(activity.getWindow().getDecorView(), activity.getString(R.string.ve_editor_hover_export)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        EditorTestScreen.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.ve_hd_action_height_720p)).performClick();
        File video = new File(SdkPaths.getExportPath(), new File(url).getName().replaceAll("\\.[^.]*$", "") + ".mp4");
        // the export page runs the engine to the end; its header (232 bytes) is written last
        EditorTestScreen.waitFor(() -> video.length() >= 232);
        QVideoInfo info = MediaFileReader.read(video.getPath());
        assertEquals(8000, info.get(QVideoInfo.DURATION));
        assertEquals(1280, info.get(QVideoInfo.FRAME_WIDTH));
        assertEquals(720, info.get(QVideoInfo.FRAME_HEIGHT));
    }

    /** A drag to the time dragged to before, after playing on from it, moves the player back there. */
    @Test
    public void aSecondDragToTheSameTimeMovesThePlayerBack() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.seek(editor, 1000);
        editor.findViewById(R.id.play_btn).performClick();
        EditorTestScreen.waitFor(() -> editor.getPlayerService().getPlayerCurrentTime() > 1500);
        EditorTestScreen.seek(editor, 1000);
        assertEquals(1000, editor.getPlayerService().getPlayerCurrentTime());
    }

    /**
     * The top bar's Back, tapped, leaves the editor as the system Back does: the editor finishes, and Home, back
     * on top, lists the draft with its edit (the first clip deleted: 5 s).
     */
    @Test
    public void topBarBackLeavesTheEditorAndHomeListsTheEditedDraft() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        String url = editor.getEngineService().getProjectPath();
        Activity home = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(HomePageActivity.class::isInstance).findFirst().get();
        // Home stops under the editor, as on a device
        screen.controllerOf(home).pause().stop();
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 1);
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.ve_editor_hover_back)));
        EditorTestScreen.waitFor(editor::isFinishing);
        assertTrue("the editor stays", editor.isFinishing());
        EditorTestScreen.runStartedServices();
        screen.controllerOf(home).restart().start().resume();
        RecyclerView strip = home.findViewById(R.id.home_draft_rv);
        // Home reloads its drafts as it starts again
        List<String> drafts = new ArrayList<>();
        EditorTestScreen.waitFor(() -> {
            drafts.clear();
            ((HomeDraftAdapter) strip.getAdapter()).getDraftList().forEach(d -> drafts.add(d.strPrjURL + " " + d.duration));
            return drafts.contains(url + " 5000");
        });
        assertTrue("Home lists " + drafts, drafts.contains(url + " 5000"));
        EditorTestScreen.drawWindow(home.getWindow().getDecorView());
        assertEquals(TimeFormatUtils.formatDuration(5000),
                ((TextView) strip.findViewHolderForAdapterPosition(drafts.indexOf(url + " 5000")).itemView.findViewById(R.id.draft_tv_duration)).getText().toString());
    }

    /**
     * Export at 480p, tapped on the export sheet, whose rows and frame rate button read on it: the video has the
     * project's length, its frame scaled so that its short side is 480.
     */
    @Test
    public void exportAt480pWritesA480pVideo() throws Exception {
        VideoEditActivity activity = screen.open(3000, 5000);
        String url = activity.getEngineService().getProjectPath();
        EditorTestScreen.withText(activity.getWindow().getDecorView(), activity.getString(R.string.ve_editor_hover_export)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.recycle_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            EditorTestScreen.assertReadsWhole((TextView) rows.getChildAt(i));
        }
        EditorTestScreen.assertReadsWhole(sheet.findViewById(R.id.btn_fpschoos));
        EditorTestScreen.tap(EditorTestScreen.withText(sheet.getWindow().getDecorView(), activity.getString(R.string.ve_hd_action_normal_480p)));
        File video = new File(SdkPaths.getExportPath(), new File(url).getName().replaceAll("\\.[^.]*$", "") + ".mp4");
        EditorTestScreen.waitFor(() -> video.length() >= 232);
        QVideoInfo info = MediaFileReader.read(video.getPath());
        assertEquals(8000, info.get(QVideoInfo.DURATION));
        assertEquals(854, info.get(QVideoInfo.FRAME_WIDTH));
        assertEquals(480, info.get(QVideoInfo.FRAME_HEIGHT));
    }

    /** The pro check on export: a project over five minutes gets the limit prompt, whose confirm opens the pro page. */
    @Test
    public void longProjectExportAsksForPro() throws Exception {
        VideoEditActivity activity = screen.open(200000, 101000);
        EditorTestScreen.withText(activity.getWindow().getDecorView(), activity.getString(R.string.ve_editor_hover_export)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MaterialDialog limit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(String.format(Locale.US, activity.getString(R.string.ve_export_duration_limit_dialog_title), "5"),
                limit.getContentView().getText().toString());
        limit.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.dordeno.vivacut.iap.home.ProHomeActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** For a user who has not paid, the editor's pro icon and a 1080p export open the pro page, each with its entry. */
    @Test
    public void proIconAndFullHdExportOpenTheProPage() throws Exception {
        VideoEditActivity activity = screen.open(3000, 5000);
        EditorTestScreen.withText(activity.getWindow().getDecorView(), activity.getString(R.string.ve_editor_hover_pro)).performClick();
        assertEquals("Edit_Pro_icon", proPageEntry());
        EditorTestScreen.withText(activity.getWindow().getDecorView(), activity.getString(R.string.ve_editor_hover_export)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        EditorTestScreen.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.ve_hd_action_full_1080p)).performClick();
        assertEquals("FHD_Export", proPageEntry());
    }

    /**
     * The top bar's and the main tool bar's labels read against what the window draws behind them, and
     * each of the top bar's labels reads whole, on one line.
     */
    @Test
    public void topBarAndToolBarLabelsRead() throws Exception {
        VideoEditActivity activity = screen.open(3000, 5000);
        ViewGroup bar = EditorTestScreen.find(activity.getWindow().getDecorView(), EditorHoverView.class);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View item = bar.getChildAt(i);
            EditorTestScreen.assertReadsWhole((TextView) (item instanceof TextView ? item : ((ViewGroup) item).getChildAt(0)));
        }
        assertReadable((TextView) EditorTestScreen.withText(activity.getWindow().getDecorView(), activity.getString(R.string.ve_editor_hover_export)));
        RecyclerView tools = activity.getStageService().getLastStageView().findViewById(R.id.rc_view);
        assertReadable(tools.getChildAt(0).findViewById(R.id.common_tool_title));
    }

    /**
     * The label's text colour has a contrast of at least 4.5 with what shows behind it: the window drawn at
     * its size over the theme's window background, with the label's text left out.
     */
    private static void assertReadable(TextView label) {
        View root = label.getRootView();
        EditorTestScreen.drawWindow(root);
        TypedValue window = new TypedValue();
        label.getContext().getTheme().resolveAttribute(android.R.attr.windowBackground, window, true);
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(window.data);
        ColorStateList text = label.getTextColors();
        label.setTextColor(Color.TRANSPARENT);
        root.draw(new Canvas(drawn));
        label.setTextColor(text);
        Rect shown = new Rect();
        label.getGlobalVisibleRect(shown);
        int behind = drawn.getPixel(shown.centerX(), shown.centerY());
        double a = luminance(label.getCurrentTextColor()) + 0.05;
        double b = luminance(behind) + 0.05;
        assertTrue(label.getText() + " reads at " + Math.max(a, b) / Math.min(a, b), Math.max(a, b) / Math.min(a, b) >= 4.5);
    }

    /** The relative luminance of a colour (WCAG 2). */
    private static double luminance(int color) {
        double sum = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    /** The entry of the pro page started next (the pro check may run off the main thread; Home's start opened the intro). */
    private static String proPageEntry() throws InterruptedException {
        Intent[] pro = {null};
        EditorTestScreen.waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                pro[0] = i.getComponent().getClassName().endsWith("ProHomeActivity") ? i : pro[0];
            }
            return pro[0] != null;
        });
        return pro[0].getStringExtra("iap_from_params");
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
}
