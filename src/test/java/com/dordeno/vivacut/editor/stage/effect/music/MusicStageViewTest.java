package com.dordeno.vivacut.editor.stage.effect.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.plug.music.MusicTrackView;
import com.dordeno.mobile.supertimeline.view.SuperTimeLine;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.music.XYMusicFragment;
import com.dordeno.vivacut.editor.music.item.MusicItemAdapter;
import com.dordeno.vivacut.editor.music.local.TabLocalMusicFragment;
import com.dordeno.vivacut.editor.music.online.TabOnlineMusicFragment;
import com.dordeno.vivacut.editor.stage.effect.music.mark.MusicMarkStageView;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.explorer.FileExplorerActivity;
import com.dordeno.vivacut.gallery.ReadOnlyProvider;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.query.EffectQueryUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardLoader;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardResult;
import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;

import localserver.LocalApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

/**
 * From the editor: on a project of two picked videos (8 s), the music tool opens
 * MusicStageView and its music panel; a song of the device's (6 s) picked in the panel's local tab
 * becomes the project's music at the playhead, and the stage's tools change it: volume, fade in,
 * trim (the track's right handle dragged on the timeline), split, delete and beat marks, which stay
 * with the music in the project through playhead moves, undo and redo, and in the saved draft. An
 * online track is downloaded there too, and the panels' tabs take a finger on every page. My Music's
 * scan row opens the file explorer, and a song scanned there is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicStageViewTest {
    private static String song;

    /** The device's media store, holding the song and each file handed to the media scanner (titled by its name). */
    public static class AudioStore extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
                    MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME});
            if (uri.getPath().contains("audio")) {
                cursor.addRow(new Object[]{song, "song", 6000L, "Music"});
                for (String scanned : ShadowMediaScannerConnection.getSavedPaths()) {
                    cursor.addRow(new Object[]{scanned, new File(scanned).getName().replaceFirst("\\.[^.]*$", ""), 6000L, "Music"});
                }
            }
            return cursor;
        }
    }

    private final EditorTestScreen screen = new EditorTestScreen();

    @After
    public void closeScreens() {
        screen.close();
    }

    @Test
    public void localMusicIsAddedAtThePlayhead() throws Exception {
        VideoEditActivity editor = editorWithSongAt(1500);
        EffectDataModel music = editor.getEngineService().getProjectManager().getEffectList(1).get(0);
        assertEquals(1500, music.getDestRange().getmPosition());
        assertEquals(6000, music.getDestRange().getmTimeLength());
        assertEquals(song, music.getFilePath());
    }

    @Test
    public void theMusicToolsChangeTheTrack() throws Exception {
        VideoEditActivity editor = editorWithSongAt(1500);

        // volume: the board's slider dragged down
        EditorTestScreen.tapTool(editor, 221);
        Slider slider = editor.findViewById(R.id.seekbar_pop_slider);
        assertTrue(slider.isShown());
        EditorTestScreen.assertBelowPlayer(editor.findViewById(R.id.volume_root_view));
        EditorTestScreen.assertOwnGround(editor.findViewById(R.id.volume_root_view));
        drag(slider, 0.9f, 0.4f);
        assertNotEquals(100, music(editor).volume);
        assertEquals((int) slider.getValue(), music(editor).volume);

        // fade in, switched; the fade tools' labels (3 and 4) read whole, before and after
        RecyclerView tools = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        for (int i = 3; i < 5; i++) {
            EditorTestScreen.assertReadsWhole(tools.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.common_tool_title));
        }
        boolean fadeIn = fadeIn(editor);
        EditorTestScreen.tapTool(editor, 224);
        assertEquals(!fadeIn, fadeIn(editor));
        EditorTestScreen.assertReadsWhole(tools.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.common_tool_title));

        // beat marks: a mark added 1 s into the music
        EditorTestScreen.seek(editor, 2500);
        EditorTestScreen.tapTool(editor, 223);
        assertTrue(editor.getStageService().getLastStageView() instanceof MusicMarkStageView);
        editor.getStageService().getLastStageView().findViewById(R.id.iv_music_mark_new).performClick();
        EditorTestScreen.waitFor(() -> !music(editor).beatPoints.isEmpty());
        assertEquals(Arrays.asList(1000L), music(editor).beatPoints);
    }

    /** A song picked has no fade in and its tool offers to turn it on; tapped once, the fade is on, and the tool and the tip say so. */
    @Test
    public void aPickedSongsFadeInTappedOnceIsOnAndSaysSo() throws Exception {
        VideoEditActivity editor = editorWithSongAt(1500);
        RecyclerView tools = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        EditorTestScreen.draw(editor);
        TextView title = tools.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.common_tool_title);
        assertEquals(editor.getString(R.string.ve_music_fade_in_title_turn_on), title.getText().toString());
        EditorTestScreen.tapTool(editor, 224);
        EditorTestScreen.waitFor(() -> fadeIn(editor));
        EditorTestScreen.draw(editor);
        assertEquals(editor.getString(R.string.ve_music_fade_in_title_turn_off), title.getText().toString());
        assertEquals(editor.getString(R.string.ve_music_fade_in_title_on_toast), ShadowToast.getTextOfLatestToast());
    }

    /** A track's fade in, turned on, stays on when the track's volume is then changed. */
    @Test
    public void aVolumeChangeKeepsTheFadeIn() throws Exception {
        VideoEditActivity editor = editorWithSongAt(1500);
        EditorTestScreen.tapTool(editor, 224);
        EditorTestScreen.waitFor(() -> fadeIn(editor));
        EditorTestScreen.tapTool(editor, 221);
        drag(editor.findViewById(R.id.seekbar_pop_slider), 0.9f, 0.4f);
        assertNotEquals(100, music(editor).volume);
        assertTrue(fadeIn(editor));
    }

    /**
     * The second of two tracks with its fade in on, its stage open: Undo of the first track's fade in
     * leaves the tool offering to turn the fade off, and its tap turns the second track's fade in off.
     */
    @Test
    public void undoOfTheOtherTracksFadeLeavesThisTracksFadeTool() throws Exception {
        VideoEditActivity editor = editorWithTwoTracks();
        openTrack(editor, 1);
        EditorTestScreen.tapTool(editor, 224);
        EditorTestScreen.back(editor);
        EditorTestScreen.seek(editor, 500);
        EditorTestScreen.pastRapidClick();
        openTrack(editor, 0);
        EditorTestScreen.tapTool(editor, 224);
        EditorTestScreen.back(editor);
        EditorTestScreen.seek(editor, 6500);
        EditorTestScreen.pastRapidClick();
        openTrack(editor, 1);
        tapButton(editor, R.string.editor_do_undo);
        assertFalse(fadeIn(editor, 0));
        RecyclerView tools = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        EditorTestScreen.draw(editor);
        TextView title = tools.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.common_tool_title);
        assertEquals(editor.getString(R.string.ve_music_fade_in_title_turn_off), title.getText().toString());
        EditorTestScreen.tapTool(editor, 224);
        assertFalse(fadeIn(editor, 1));
    }

    @Test
    public void beatMarksStayWithTheMusicInTheProject() throws Exception {
        VideoEditActivity editor = editorWithSongAt(0);
        EditorTestScreen.tapTool(editor, 223);
        View mark = editor.getStageService().getLastStageView().findViewById(R.id.iv_music_mark_new);
        EditorTestScreen.seek(editor, 2000);
        mark.performClick();
        EditorTestScreen.seek(editor, 3000);
        mark.performClick();
        EditorTestScreen.seek(editor, 500);
        // the editor reads its effects back from the project after each edit
        EditorTestScreen.waitFor(() -> music(editor).beatPoints.size() == 2);
        assertEquals(Arrays.asList(2000L, 3000L), music(editor).beatPoints);
        // the timeline shows each mark at once
        MusicBean track = EditorTestScreen.find(editor.getWindow().getDecorView(), SuperTimeLine.class)
                .getMusicApi().findTrackById(music(editor).getUniqueId());
        assertEquals(Arrays.asList(2000L, 3000L), track.beats);

        editor.getEngineService().undo();
        assertEquals(Arrays.asList(2000L), music(editor).beatPoints);
        editor.getEngineService().redo();
        EditorTestScreen.seek(editor, 4000);
        mark.performClick();
        // and saves it: the draft read back has them all
        EditorTestScreen.waitFor(() -> Arrays.asList(2000L, 3000L, 4000L).equals(savedMarks(editor)));
        assertEquals(Arrays.asList(2000L, 3000L, 4000L), savedMarks(editor));
    }

    /** The mark stage on the selected track: a seek onto a mark turns the mark button into delete, and a tap removes the mark. */
    @Test
    public void aMarkAtThePlayheadIsRemovedAndUndoGivesItBack() throws Exception {
        VideoEditActivity editor = editorWithSongAt(0);
        EditorTestScreen.tapTool(editor, 223);
        ImageView mark = editor.getStageService().getLastStageView().findViewById(R.id.iv_music_mark_new);
        EditorTestScreen.seek(editor, 2000);
        EditorTestScreen.tap(mark);
        EditorTestScreen.waitFor(() -> music(editor).beatPoints.size() == 1);
        // away from the mark and back onto it, the timeline drawn after each seek
        EditorTestScreen.seek(editor, 500);
        EditorTestScreen.draw(editor);
        assertEquals(R.drawable.editor_icon_music_mark, shadowOf(mark.getDrawable()).getCreatedFromResId());
        EditorTestScreen.seek(editor, 2000);
        EditorTestScreen.draw(editor);
        assertEquals(R.drawable.editor_icon_music_mark_del, shadowOf(mark.getDrawable()).getCreatedFromResId());
        EditorTestScreen.tap(mark);
        EditorTestScreen.waitFor(() -> music(editor).beatPoints.isEmpty());
        assertEquals(Arrays.asList(), music(editor).beatPoints);
        editor.getEngineService().undo();
        EditorTestScreen.waitFor(() -> !music(editor).beatPoints.isEmpty());
        assertEquals(Arrays.asList(2000L), music(editor).beatPoints);
    }

    @Test
    public void aMarkGoesToTheTrackOfItsStage() throws Exception {
        VideoEditActivity editor = editorWithSongAt(0);
        IntFunction<EffectDataModel> track = i -> editor.getEngineService().getProjectManager().getEffectList(1).get(i);
        EditorTestScreen.tapTool(editor, 223);
        EditorTestScreen.seek(editor, 2000);
        editor.getStageService().getLastStageView().findViewById(R.id.iv_music_mark_new).performClick();
        EditorTestScreen.waitFor(() -> !track.apply(0).beatPoints.isEmpty());
        // the music panel, the mark stage and the music stage closed
        EditorTestScreen.back(editor);
        EditorTestScreen.back(editor);
        EditorTestScreen.back(editor);
        // a second track at 6 s, and a mark on it half a second in
        pickSongAt(editor, 6000);
        EditorTestScreen.tapTool(editor, 223);
        MusicMarkStageView stage = (MusicMarkStageView) editor.getStageService().getLastStageView();
        EditorTestScreen.seek(editor, 6500);
        stage.findViewById(R.id.iv_music_mark_new).performClick();
        EditorTestScreen.waitFor(() -> !track.apply(1).beatPoints.isEmpty());
        assertEquals(Arrays.asList(2000L), track.apply(0).beatPoints);
        assertEquals(Arrays.asList(500L), track.apply(1).beatPoints);
        assertEquals(track.apply(1).getUniqueId(), stage.musicData.getMusicClip().getUniqueId());
    }

    /**
     * The tabs of the music panel and of the sound panel, tapped on the drawn window after a switch,
     * each take the finger on every page (labels in the middle of their row), and the back icon closes
     * the panel.
     */
    @Test
    public void thePanelsTabsAndBackIconTakeAFingerOnEveryPage() throws Exception {
        VideoEditActivity editor = editorWithSong();
        for (int tool : new int[]{22, 46}) {
            EditorTestScreen.tapTool(editor, tool);
            EditorTestScreen.waitFor(() -> panel(editor) != null);
            XYMusicFragment panel = panel(editor);
            TabLayout tabs = panel.requireView().findViewById(R.id.music_tablayout);
            ViewPager pager = panel.requireView().findViewById(R.id.music_viewpager);
            // as the panel opens, each tab's label reads whole
            for (int i = 0; i < tabs.getTabCount(); i++) {
                EditorTestScreen.assertReadsWhole(tabs.getTabAt(i).getCustomView().findViewById(R.id.music_parent_tab_title));
            }
            for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
                EditorTestScreen.tap(tabs.getTabAt(i).view);
                assertEquals(i, pager.getCurrentItem());
                View label = tabs.getTabAt(i).getCustomView().findViewById(R.id.music_parent_tab_title);
                Rect tab = new Rect();
                Rect text = new Rect();
                tabs.getTabAt(i).view.getGlobalVisibleRect(tab);
                label.getGlobalVisibleRect(text);
                assertEquals(tab.exactCenterY(), text.exactCenterY(), 2f);
            }
            EditorTestScreen.tap(panel.requireView().findViewById(R.id.music_back_icon));
            assertFalse(panel.isVisible());
        }
    }

    /**
     * My Music's scan row, read and tapped: the file explorer opens on the device's storage; a song
     * checked there and scanned goes to the media scanner, and back in the editor My Music lists it.
     */
    @Test
    public void aSongScannedInTheExplorerIsListedInMyMusic() throws Exception {
        File beat = new File(Environment.getExternalStorageDirectory(), "Music/beat.mp3");
        beat.getParentFile().mkdirs();
        new FileOutputStream(beat).close();
        VideoEditActivity editor = editorWithSong();
        EditorTestScreen.tapTool(editor, 22);
        EditorTestScreen.tap(((TabLayout) panel(editor).requireView().findViewById(R.id.music_tablayout)).getTabAt(2).view);
        RecyclerView[] list = {null};
        // once the tab's page has slid in
        EditorTestScreen.waitFor(() -> {
            EditorTestScreen.draw(editor);
            return (list[0] = tabList(panel(editor), TabLocalMusicFragment.class)) != null
                    && list[0].getAdapter().getItemCount() == 2 && list[0].getGlobalVisibleRect(new Rect());
        });
        View row = list[0].findViewHolderForAdapterPosition(0).itemView;
        EditorTestScreen.tap(row.findViewById(R.id.scan_container));
        EditorTestScreen.assertReadsWhole(row.findViewById(R.id.scan_layout_type_a));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), opened.getComponent().getClassName());
        screen.controllerOf(editor).pause().stop();
        ActivityController<FileExplorerActivity> explorer = Robolectric.buildActivity(FileExplorerActivity.class, opened).setup();
        fingerOnRow(explorer.get(), "Music/");
        fingerOnRow(explorer.get(), "beat.mp3");
        EditorTestScreen.tap(explorer.get().findViewById(R.id.explorer_scan));
        assertTrue(explorer.get().isFinishing());
        explorer.pause().stop().destroy();
        screen.controllerOf(editor).restart().start().resume();
        EditorTestScreen.waitFor(() -> list[0].getAdapter().getItemCount() == 3);
        EditorTestScreen.draw(editor);
        assertNotNull(EditorTestScreen.withText(list[0], "beat"));
    }

    /** A finger on the middle of the explorer's row that shows this text, once it reads whole in the drawn window. */
    private static void fingerOnRow(Activity explorer, String text) {
        ListView rows = explorer.findViewById(R.id.explorer_list);
        EditorTestScreen.drawWindow(rows.getRootView());
        TextView row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            row = text.contentEquals(((TextView) rows.getChildAt(i)).getText()) ? (TextView) rows.getChildAt(i) : row;
        }
        assertNotNull(text + " is not listed", row);
        EditorTestScreen.assertReadsWhole(row);
        Rect shown = new Rect();
        row.getGlobalVisibleRect(shown);
        EditorTestScreen.finger(rows.getRootView(), shown.exactCenterX(), shown.exactCenterY(), shown.exactCenterX(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * A track of the Online tab downloaded, listened to and used with a finger: it is the project's
     * music at the playhead.
     */
    @Test
    public void anOnlineTrackIsDownloadedListenedToAndUsed() throws Exception {
        LocalApiServer server = PlatformTestSupport.startServer();
        try {
            VideoEditActivity editor = editorWithSong();
            EditorTestScreen.seek(editor, 1000);
            EditorTestScreen.tapTool(editor, 22);
            RecyclerView[] list = {null};
            EditorTestScreen.waitFor(() -> (list[0] = tabList(panel(editor), TabOnlineMusicFragment.class)) != null
                    && list[0].getAdapter().getItemCount() == 2);
            View row = list[0].findViewHolderForAdapterPosition(0).itemView;
            MusicItemAdapter sunny = (MusicItemAdapter) ((CustomRecyclerViewAdapter) list[0].getAdapter()).getItem(0);
            assertEquals("Sunny", sunny.getData().getName());
            EditorTestScreen.tap(row.findViewById(R.id.music_item_download));
            EditorTestScreen.waitFor(() -> sunny.isDownloaded() && row.findViewById(R.id.music_item_use).isShown());
            EditorTestScreen.tap(row.findViewById(R.id.music_item_above_layout));
            assertEquals(3, sunny.getState());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            EditorTestScreen.tap(row.findViewById(R.id.music_item_use));
            EditorTestScreen.waitFor(() -> !editor.getEngineService().getProjectManager().getEffectList(1).isEmpty());
            assertEquals(sunny.getData().musicFilePath, music(editor).getFilePath());
            assertTrue(new File(music(editor).getFilePath()).length() > 0);
            assertEquals(1000, music(editor).getDestRange().getmPosition());
            assertEquals(7000, music(editor).getDestRange().getmTimeLength());
        } finally {
            server.stop();
        }
    }

    /**
     * The split tool on the first of two tracks, a mark on each side of the playhead: two tracks that
     * together are the old one, both on the timeline; the undo button joins them again.
     */
    @Test
    public void splitDividesTheTrackAndUndoJoinsIt() throws Exception {
        VideoEditActivity editor = editorWithTwoTracks();
        openTrack(editor, 0);
        EditorTestScreen.seek(editor, 2500);
        EditorTestScreen.tapTool(editor, 227);
        EditorTestScreen.waitFor(() -> tracks(editor).size() == 3);
        EffectDataModel first = tracks(editor).get(0);
        EffectDataModel second = tracks(editor).get(2);
        assertEquals(Arrays.asList(0, 2500, 0, 2500), ranges(first));
        assertEquals(Arrays.asList(2500, 3500, 2500, 3500), ranges(second));
        assertEquals(Arrays.asList(2000L), first.beatPoints);
        assertEquals(Arrays.asList(4000L), second.beatPoints);
        assertEquals(3, timelineTracks(editor));
        assertEquals(2500, timelineTrack(editor, second).startTime);

        tapButton(editor, R.string.editor_do_undo);
        assertEquals(editor.getString(R.string.ve_msg_undo_tip, editor.getString(R.string.ve_tool_split_title)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(2, tracks(editor).size());
        assertEquals(Arrays.asList(0, 6000, 0, 6000), ranges(tracks(editor).get(0)));
        assertEquals(Arrays.asList(2000L, 4000L), tracks(editor).get(0).beatPoints);
        assertEquals(2, timelineTracks(editor));
        assertEquals(6000, timelineTrack(editor, tracks(editor).get(0)).length);
    }

    /**
     * The mark stage of a split's second part (a mark 1.5 s after the split): next, tapped, goes to
     * the mark where the timeline draws it, and delete there takes it off.
     */
    @Test
    public void nextAndDeleteOnASplitsSecondPartActAtTheMarkDrawn() throws Exception {
        VideoEditActivity editor = editorWithTwoTracks();
        openTrack(editor, 0);
        EditorTestScreen.seek(editor, 2500);
        EditorTestScreen.tapTool(editor, 227);
        EditorTestScreen.waitFor(() -> tracks(editor).size() == 3);
        EffectDataModel second = tracks(editor).get(2);
        EditorTestScreen.seek(editor, 3000);
        EditorTestScreen.pastRapidClick();
        openTrack(editor, 2);
        EditorTestScreen.tapTool(editor, 223);
        MusicMarkStageView stage = (MusicMarkStageView) editor.getStageService().getLastStageView();
        assertEquals(second.getUniqueId(), stage.musicData.getMusicClip().getUniqueId());
        ImageView mark = stage.findViewById(R.id.iv_music_mark_new);
        EditorTestScreen.tap(stage.findViewById(R.id.iv_music_mark_next));
        EditorTestScreen.waitFor(() -> editor.getPlayerService().getPlayerCurrentTime() != 3000);
        assertEquals(4000, editor.getPlayerService().getPlayerCurrentTime());
        // the timeline, drawn at the playhead once the mark stage's selection has faded in, selects the mark there
        EditorTestScreen.waitFor(() -> {
            EditorTestScreen.draw(editor);
            return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.editor_icon_music_mark_del;
        });
        assertEquals(R.drawable.editor_icon_music_mark_del, shadowOf(mark.getDrawable()).getCreatedFromResId());
        EditorTestScreen.tap(mark);
        EditorTestScreen.waitFor(() -> tracks(editor).get(2).beatPoints.isEmpty());
        assertEquals(Arrays.asList(), tracks(editor).get(2).beatPoints);
    }

    /**
     * Each track's item on the timeline is labelled with its title (the song's, as the music panel
     * lists it), both parts of a split too, and the track joined again by the undo button.
     */
    @Test
    public void aTracksLabelOnTheTimelineIsItsTitle() throws Exception {
        VideoEditActivity editor = editorWithTwoTracks();
        openTrack(editor, 0);
        EditorTestScreen.seek(editor, 2500);
        EditorTestScreen.tapTool(editor, 227);
        EditorTestScreen.waitFor(() -> tracks(editor).size() == 3);
        assertEquals(Arrays.asList("song", "song", "song"), labels(editor));
        tapButton(editor, R.string.editor_do_undo);
        assertEquals(Arrays.asList("song", "song"), labels(editor));
    }

    /**
     * The first of two tracks, with two marks and its fade in, deleted and given back by the undo
     * button: whole, on the timeline and in the project.
     */
    @Test
    public void undoOfADeleteGivesTheTrackBackWhole() throws Exception {
        VideoEditActivity editor = editorWithTwoTracks();
        openTrack(editor, 0);
        EditorTestScreen.tapTool(editor, 224);
        EditorTestScreen.waitFor(() -> fadeIn(editor));
        String id = tracks(editor).get(0).getUniqueId();
        EditorTestScreen.tapTool(editor, 226);
        EditorTestScreen.waitFor(() -> tracks(editor).size() == 1);
        assertEquals(1, timelineTracks(editor));

        tapButton(editor, R.string.editor_do_undo);
        assertEquals(editor.getString(R.string.ve_msg_undo_tip, "Delete Music"), ShadowToast.getTextOfLatestToast());
        EffectDataModel back = editor.getEngineService().getProjectManager().getEffect(id, 1);
        assertEquals(Arrays.asList(2000L, 4000L), back.beatPoints);
        assertEquals(Arrays.asList(0, 6000, 0, 6000), ranges(back));
        assertTrue(fadeIn(editor));
        assertEquals(2, timelineTracks(editor));
        assertEquals(6000, timelineTrack(editor, back).length);
        EditorTestScreen.waitFor(() -> Arrays.asList(2000L, 4000L).equals(savedMarks(editor)));
        assertEquals(Arrays.asList(2000L, 4000L), savedMarks(editor));
    }

    /**
     * A finger on the right handle of the first of two tracks, moved 2 s in: the track ends there; the
     * undo button gives the length back.
     */
    @Test
    public void aFingerOnTheRightHandleTrimsTheTrack() throws Exception {
        VideoEditActivity editor = editorWithTwoTracks();
        EditorTestScreen.seek(editor, 5000);
        MusicTrackView view = openTrack(editor, 0);
        float msPerPx = fingerOnRightHandle(editor, view, -2000);
        EditorTestScreen.waitFor(() -> tracks(editor).get(0).getDestRange().getmTimeLength() < 6000);
        assertEquals(4000, tracks(editor).get(0).getDestRange().getmTimeLength(), 2 * msPerPx);
        assertEquals(tracks(editor).get(0).getDestRange().getmTimeLength(), timelineTrack(editor, tracks(editor).get(0)).length);

        tapButton(editor, R.string.editor_do_undo);
        EditorTestScreen.waitFor(() -> tracks(editor).get(0).getDestRange().getmTimeLength() == 6000);
        assertEquals(6000, tracks(editor).get(0).getDestRange().getmTimeLength());
    }

    /**
     * A split's second part split again: a finger on the right handle of the part before the new
     * split, moved 300 ms in, shortens it by 300 ms, as on a whole track.
     */
    @Test
    public void aPartOfASplitPartIsTrimmedByItsRightHandle() throws Exception {
        VideoEditActivity editor = editorWithTwoTracks();
        openTrack(editor, 0);
        EditorTestScreen.seek(editor, 2500);
        EditorTestScreen.tapTool(editor, 227);
        EditorTestScreen.waitFor(() -> tracks(editor).size() == 3);
        EditorTestScreen.seek(editor, 4000);
        EditorTestScreen.pastRapidClick();
        openTrack(editor, 2);
        EditorTestScreen.tapTool(editor, 227);
        EditorTestScreen.waitFor(() -> tracks(editor).size() == 4);
        EditorTestScreen.back(editor);
        EditorTestScreen.seek(editor, 3000);
        MusicTrackView view = openTrack(editor, 2);
        float msPerPx = fingerOnRightHandle(editor, view, -300);
        EditorTestScreen.waitFor(() -> tracks(editor).get(2).getDestRange().getmTimeLength() < 1500);
        assertEquals(1200, tracks(editor).get(2).getDestRange().getmTimeLength(), 2 * msPerPx);
        assertEquals(tracks(editor).get(2).getDestRange().getmTimeLength(), timelineTrack(editor, tracks(editor).get(2)).length);
    }

    /** A finger on the track's right handle, moved this many ms (in: negative) and lifted; the timeline's ms a pixel. */
    private static float fingerOnRightHandle(VideoEditActivity editor, MusicTrackView view, int ms) throws Exception {
        float msPerPx = field(view, "unitWidth");
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() - field(view, "contentStart") - 8;
        EditorTestScreen.finger(editor.getWindow().getDecorView(), x, at[1] + view.getHeight() / 2f, x + ms / msPerPx, 0);
        return msPerPx;
    }

    /** The stage of the first of two tracks closed with Back: a finger on the track opens its stage again. */
    @Test
    public void aFingerOnTheTrackAfterBackOpensItsStageAgain() throws Exception {
        VideoEditActivity editor = editorWithTwoTracks();
        openTrack(editor, 0);
        EditorTestScreen.back(editor);
        assertFalse(editor.getStageService().getLastStageView() instanceof MusicStageView);
        openTrack(editor, 0);
    }

    /**
     * The editor with two tracks of the song, at 0 (6 s, marks 2 s and 4 s in) and at 6 s (2 s), the
     * panel and the stages of the second track closed.
     */
    private VideoEditActivity editorWithTwoTracks() throws Exception {
        VideoEditActivity editor = editorWithSongAt(0);
        EditorTestScreen.tapTool(editor, 223);
        View mark = editor.getStageService().getLastStageView().findViewById(R.id.iv_music_mark_new);
        EditorTestScreen.seek(editor, 2000);
        EditorTestScreen.tap(mark);
        EditorTestScreen.seek(editor, 4000);
        EditorTestScreen.tap(mark);
        EditorTestScreen.waitFor(() -> tracks(editor).get(0).beatPoints.size() == 2);
        EditorTestScreen.back(editor);
        EditorTestScreen.back(editor);
        EditorTestScreen.back(editor);
        pickSongAt(editor, 6000);
        EditorTestScreen.back(editor);
        EditorTestScreen.back(editor);
        EditorTestScreen.waitFor(() -> timelineTracks(editor) == 2);
        return editor;
    }

    /** A finger tap on the timeline's view of the track at this index: its music stage opens. */
    private static MusicTrackView openTrack(VideoEditActivity editor, int index) throws Exception {
        EditorTestScreen.draw(editor);
        MusicBean bean = timelineTrack(editor, tracks(editor).get(index));
        MusicTrackView view = trackViews(editor.getWindow().getDecorView()).stream()
                .filter(v -> fieldOf(v, "musicTrack") == bean).findFirst().get();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // the middle of what shows of it (a selected track before it overlaps its start with its handle)
        float x = (Math.max(at[0], 0) + Math.min(at[0] + view.getWidth(), editor.getWindow().getDecorView().getWidth())) / 2f;
        EditorTestScreen.finger(editor.getWindow().getDecorView(), x, at[1] + view.getHeight() / 2f, x, 0);
        assertTrue(editor.getStageService().getLastStageView() instanceof MusicStageView);
        // the track's border and handles fade in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditorTestScreen.draw(editor);
        return view;
    }

    /** The labels that the timeline's music items draw. */
    private static List<Object> labels(VideoEditActivity editor) {
        EditorTestScreen.draw(editor);
        List<Object> labels = new ArrayList<>();
        trackViews(editor.getWindow().getDecorView()).forEach(view -> labels.add(fieldOf(view, "name")));
        return labels;
    }

    private static List<MusicTrackView> trackViews(View view) {
        List<MusicTrackView> views = new ArrayList<>();
        if (view instanceof MusicTrackView) {
            views.add((MusicTrackView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(trackViews(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }

    private static Object fieldOf(Object object, String name) {
        for (Class<?> type = object.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // a field of a super class
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static float field(Object object, String name) {
        return ((Number) fieldOf(object, name)).floatValue();
    }

    /** Taps the editor's button that shows this text (undo, redo). */
    private static void tapButton(VideoEditActivity editor, int text) {
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(text)));
    }

    private static List<EffectDataModel> tracks(VideoEditActivity editor) {
        return editor.getEngineService().getProjectManager().getEffectList(1);
    }

    /** Where the track stands on the timeline, then the part of the song that it plays. */
    private static List<Integer> ranges(EffectDataModel track) {
        return Arrays.asList(track.getDestRange().getmPosition(), track.getDestRange().getmTimeLength(),
                track.getSrcRange().getmPosition(), track.getSrcRange().getmTimeLength());
    }

    private static MusicBean timelineTrack(VideoEditActivity editor, EffectDataModel track) {
        return EditorTestScreen.find(editor.getWindow().getDecorView(), SuperTimeLine.class).getMusicApi()
                .findTrackById(track.getUniqueId());
    }

    private static int timelineTracks(VideoEditActivity editor) {
        EditorTestScreen.draw(editor);
        return trackViews(editor.getWindow().getDecorView()).size();
    }

    /** The editor on two picked videos, with the song picked in the music panel's local tab, the playhead at time. */
    private VideoEditActivity editorWithSongAt(int time) throws Exception {
        VideoEditActivity editor = editorWithSong();
        pickSongAt(editor, time);
        return editor;
    }

    /** The editor on two picked videos, the device holding the song (its media store, and its player that knows it). */
    private VideoEditActivity editorWithSong() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        song = file.getPath();
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        // the device's player, which knows the song
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource(song)));
        return screen.open(3000, 5000);
    }

    /** The song picked in the music panel's local tab, the playhead at time: a new track there. */
    private static void pickSongAt(VideoEditActivity editor, int time) throws Exception {
        int tracks = editor.getEngineService().getProjectManager().getEffectList(1).size();
        EditorTestScreen.seek(editor, time);
        EditorTestScreen.tapTool(editor, 22);
        assertTrue(editor.getStageService().getLastStageView() instanceof MusicStageView);
        XYMusicFragment panel = panel(editor);
        ((ViewPager) panel.requireView().findViewById(R.id.music_viewpager)).setCurrentItem(2);
        RecyclerView[] list = {null};
        EditorTestScreen.waitFor(() -> (list[0] = tabList(panel, TabLocalMusicFragment.class)) != null
                && list[0].getAdapter().getItemCount() == 2);
        // listened to, then used
        list[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_item_above_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        list[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_item_use).performClick();
        EditorTestScreen.waitFor(() -> editor.getEngineService().getProjectManager().getEffectList(1).size() > tracks);
    }

    /** The music or sound panel that shows, or null. */
    private static XYMusicFragment panel(VideoEditActivity editor) {
        return (XYMusicFragment) editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof XYMusicFragment && f.isVisible()).findFirst().orElse(null);
    }

    /** The list of the panel's tab of this kind (its first list), once it shows. */
    private static RecyclerView tabList(XYMusicFragment panel, Class<? extends Fragment> kind) {
        for (Fragment tab : panel == null ? new ArrayList<Fragment>() : panel.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(tab) && !tab.getChildFragmentManager().getFragments().isEmpty()
                    && tab.getChildFragmentManager().getFragments().get(0).getView() != null) {
                return tab.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.xiaoying_music_local_list);
            }
        }
        return null;
    }

    private static EffectDataModel music(VideoEditActivity editor) {
        return editor.getEngineService().getProjectManager().getEffectList(1).get(0);
    }

    /** The music's marks in the project file as the editor reads a draft back. */
    private static List<Long> savedMarks(VideoEditActivity editor) {
        StoryboardResult saved = StoryboardLoader.loadProject(editor.getEngineService().getEngine(), editor.getEngineService().getProjectPath());
        List<EffectDataModel> music = saved.isSuccess() ? EffectQueryUtils.queryEffects(saved.storyboard, 1, null) : null;
        return music == null || music.isEmpty() ? null : music.get(0).beatPoints;
    }

    private static boolean fadeIn(VideoEditActivity editor) {
        return fadeIn(editor, 0);
    }

    /** Whether the engine's track at this index has its fade in on. */
    private static boolean fadeIn(VideoEditActivity editor, int track) {
        return com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils.isFadeOn(
                ClipUtils.getEffect(editor.getEngineService().getStoryboard().getDataClip(), 1, track), true);
    }

    /** A finger on the slider's track at one fraction of its width, moved to another and lifted. */
    private static void drag(Slider slider, float from, float to) {
        float y = slider.getHeight() / 2f;
        float left = slider.getTrackSidePadding();
        float width = slider.getTrackWidth();
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left + from * width, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, left + to * width, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, left + to * width, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
