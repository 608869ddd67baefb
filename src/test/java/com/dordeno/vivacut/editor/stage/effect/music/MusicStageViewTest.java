package com.dordeno.vivacut.editor.stage.effect.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.callback2.MusicDragListener;
import com.dordeno.mobile.supertimeline.view.SuperTimeLine;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.music.XYMusicFragment;
import com.dordeno.vivacut.editor.music.local.TabLocalMusicFragment;
import com.dordeno.vivacut.editor.stage.effect.music.mark.MusicMarkStageView;
import com.dordeno.vivacut.gallery.ReadOnlyProvider;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.query.EffectQueryUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardLoader;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardResult;
import com.google.android.material.slider.Slider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

/**
 * Job 43 from the editor: on a project of two picked videos (8 s), the music tool opens
 * MusicStageView and its music panel; a song of the device's (6 s) picked in the panel's local tab
 * becomes the project's music at the playhead, and the stage's tools change it: volume, fade in,
 * trim (the clip's right handle dragged on the timeline) and beat marks, which stay with the music
 * in the project through playhead moves, undo and redo, and in the saved draft.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicStageViewTest {
    private static String song;

    /** The device's media store, holding the song. */
    public static class AudioStore extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
                    MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME});
            if (uri.getPath().contains("audio")) {
                cursor.addRow(new Object[]{song, "song", 6000L, "Music"});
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
        drag(slider, 0.9f, 0.4f);
        assertNotEquals(100, music(editor).volume);
        assertEquals((int) slider.getValue(), music(editor).volume);

        // fade in, switched
        boolean fadeIn = fadeIn(editor);
        EditorTestScreen.tapTool(editor, 224);
        assertEquals(!fadeIn, fadeIn(editor));

        // trim: the clip's right handle dragged back to 4 s, as the timeline hands the drag to the stage
        MusicBean bean = EditorTestScreen.find(editor.getWindow().getDecorView(), SuperTimeLine.class)
                .getMusicApi().findTrackById(music(editor).getUniqueId());
        editor.getStageService().getTimelineCallback().resolveClipState(bean, new TimelineRange(0, bean.startTime, 4000),
                MoveState.End, MusicDragListener.Anchor.Right);
        EditorTestScreen.waitFor(() -> music(editor).getDestRange().getmTimeLength() == 4000);
        assertEquals(1500, music(editor).getDestRange().getmPosition());
        assertEquals(4000, music(editor).getDestRange().getmTimeLength());


        // beat marks: a mark added 1 s into the music
        EditorTestScreen.seek(editor, 2500);
        EditorTestScreen.tapTool(editor, 223);
        assertTrue(editor.getStageService().getLastStageView() instanceof MusicMarkStageView);
        editor.getStageService().getLastStageView().findViewById(R.id.iv_music_mark_new).performClick();
        EditorTestScreen.waitFor(() -> !music(editor).beatPoints.isEmpty());
        assertEquals(Arrays.asList(1000L), music(editor).beatPoints);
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

    /** The music panel's back icon shows beside its tabs, and a tap on it closes the panel. */
    @Test
    public void theMusicPanelsBackIconClosesIt() throws Exception {
        VideoEditActivity editor = editorWithSong();
        EditorTestScreen.tapTool(editor, 22);
        XYMusicFragment panel = panel(editor);
        EditorTestScreen.tap(panel.requireView().findViewById(R.id.music_back_icon));
        assertFalse(panel.isVisible());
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
        EditorTestScreen.waitFor(() -> (list[0] = localList(panel)) != null && list[0].getAdapter().getItemCount() == 2);
        // listened to, then used
        list[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_item_above_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        list[0].findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_item_use).performClick();
        EditorTestScreen.waitFor(() -> editor.getEngineService().getProjectManager().getEffectList(1).size() > tracks);
    }

    private static XYMusicFragment panel(VideoEditActivity editor) {
        return (XYMusicFragment) editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof XYMusicFragment).findFirst().get();
    }

    private static RecyclerView localList(XYMusicFragment panel) {
        for (Fragment tab : panel.getChildFragmentManager().getFragments()) {
            if (tab instanceof TabLocalMusicFragment && !tab.getChildFragmentManager().getFragments().isEmpty()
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
        return com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils.isFadeOn(
                ClipUtils.getEffect(editor.getEngineService().getStoryboard().getDataClip(), 1, 0), true);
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
