package com.dordeno.vivacut.editor.stage.effect.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.plug.BasePlugViewGroup;
import com.dordeno.mobile.supertimeline.plug.clip2.ClipTrackView;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.music.XYMusicFragment;
import com.dordeno.vivacut.editor.music.item.MusicItemAdapter;
import com.dordeno.vivacut.editor.music.online.TabOnlineMusicFragment;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localserver.LocalApiServer;
import xiaoying.engine.clip.QEffect;

/**
 * The editor's Sound FX tool opens the sound panel, which lists the local server's sounds;
 * one downloaded there and used is added to the project at the playhead, as long as the sound; a
 * finger on a sound's handle on the timeline trims it within its file.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectStageTest {
    private final EditorTestScreen screen = new EditorTestScreen();
    private LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        server = PlatformTestSupport.startServer();
        // the device's player, which previews what the panel plays
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("sound")));
    }

    @After
    public void closeScreens() {
        screen.close();
        server.stop();
    }

    @Test
    public void soundFxToolListsTheServersSoundsAndAddsOneAtThePlayhead() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.seek(editor, 1500);
        EditorTestScreen.tapTool(editor, 46);

        RecyclerView[] list = {null};
        EditorTestScreen.waitFor(() -> (list[0] = soundList(editor)) != null && list[0].getAdapter().getItemCount() == 1);
        MusicItemAdapter pop = (MusicItemAdapter) ((CustomRecyclerViewAdapter) list[0].getAdapter()).getItem(0);
        assertEquals("Pop", pop.getData().getName());
        View row = list[0].findViewHolderForAdapterPosition(0).itemView;
        // a sound is used once it is downloaded (here, unless an earlier test of this run has)
        if (!pop.isDownloaded()) {
            assertEquals(View.GONE, row.findViewById(R.id.music_item_use).getVisibility());
            row.findViewById(R.id.music_item_download).performClick();
        }
        EditorTestScreen.waitFor(() -> pop.isDownloaded() && row.findViewById(R.id.music_item_use).getVisibility() == View.VISIBLE);
        // past the panel's click throttle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        row.findViewById(R.id.music_item_use).performClick();
        EditorTestScreen.waitFor(() -> !editor.getEngineService().getProjectManager().getEffectList(4).isEmpty());

        List<EffectDataModel> sounds = editor.getEngineService().getProjectManager().getEffectList(4);
        assertEquals(1, sounds.size());
        assertEquals(1500, sounds.get(0).getDestRange().getmPosition());
        assertEquals(1000, sounds.get(0).getDestRange().getmTimeLength());
    }

    /**
     * The first of two sounds (Pop, used by finger at 1.5 s and 4 s), tapped on the timeline: a finger on
     * its right handle moved 400 ms in trims it there, and moved 300 ms back out lengthens it again.
     */
    @Test
    public void aFingerOnASoundsRightHandleTrimsItInAndBackOut() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        useSoundAt(editor, 1500);
        useSoundAt(editor, 4000);
        EffectDataModel first = editor.getEngineService().getProjectManager().getEffectList(4).get(0);
        EditorTestScreen.tapTimelineItem(editor, first.getUniqueId());
        dragRightHandle(editor, first.getUniqueId(), -400);
        assertEquals(600, editor.getEngineService().getProjectManager().getEffectList(4).get(0).getDestRange().getmTimeLength(), 30);
        dragRightHandle(editor, first.getUniqueId(), 300);
        assertEquals(900, editor.getEngineService().getProjectManager().getEffectList(4).get(0).getDestRange().getmTimeLength(), 30);
        assertEquals(4000, editor.getEngineService().getProjectManager().getEffectList(4).get(1).getDestRange().getmPosition());
    }

    /**
     * The first of two sounds (Pop at 1501 ms and 6333 ms, its end between two pixels of the timeline),
     * its right handle touched and let go, then dragged 400 ms in: the Undo button gives its whole
     * 1000 ms back, in the project and on the timeline.
     */
    @Test
    public void undoOfASoundsTrimOnItsRightHandleGivesItsExactLengthBack() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        useSoundAt(editor, 1501);
        useSoundAt(editor, 6333);
        EffectDataModel first = editor.getEngineService().getProjectManager().getEffectList(4).get(0);
        EditorTestScreen.tapTimelineItem(editor, first.getUniqueId());
        dragRightHandle(editor, first.getUniqueId(), 0);
        dragRightHandle(editor, first.getUniqueId(), -400);
        assertEquals(600, editor.getEngineService().getProjectManager().getEffectList(4).get(0).getDestRange().getmTimeLength(), 30);

        EditorTestScreen.pastRapidClick();
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_undo)));
        EditorTestScreen.draw(editor);
        assertEquals(1000, editor.getEngineService().getProjectManager().getEffectList(4).get(0).getDestRange().getmTimeLength());
        assertEquals(1000, EditorTestScreen.timelineItem(editor.getWindow().getDecorView(), first.getUniqueId()).getPopBean().length);
    }

    /**
     * The first of two sounds, copied by its stage's Copy: the copy plays the same file under the same title,
     * in the project, the engine and on the timeline's label; the undo button takes exactly the copy off, the
     * redo button (its tip naming the copy) puts it back, and two undos more still reach the second sound's add.
     */
    @Test
    public void aSoundsCopyKeepsItsFileAndTitleAndIsUndoneAndRedone() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        useSoundAt(editor, 1500);
        useSoundAt(editor, 4000);
        EffectDataModel first = sounds(editor).get(0);
        String second = sounds(editor).get(1).getUniqueId();
        EditorTestScreen.tapTimelineItem(editor, first.getUniqueId());
        EditorTestScreen.tapTool(editor, 2);
        EditorTestScreen.waitFor(() -> sounds(editor).size() == 3);
        assertCopyOf(editor, first);

        tapButton(editor, R.string.editor_do_undo);
        assertEquals(Arrays.asList(first.getUniqueId(), second), ids(editor));
        tapButton(editor, R.string.editor_do_redo);
        assertTrue(ShadowToast.showedToast(editor.getString(R.string.ve_msg_redo_tip, editor.getString(R.string.ve_editor_duplicate_sound_tip))));
        assertCopyOf(editor, first);
        tapButton(editor, R.string.editor_do_undo);
        tapButton(editor, R.string.editor_do_undo);
        assertEquals(Collections.singletonList(first.getUniqueId()), ids(editor));
    }

    /** The third sound is a copy of this one: its file, title and volume in the project, the engine and on its timeline label. */
    private static void assertCopyOf(VideoEditActivity editor, EffectDataModel source) {
        EffectDataModel copy = sounds(editor).get(2);
        assertEquals(Arrays.asList(source.getFilePath(), source.getTitle(), source.volume), Arrays.asList(copy.getFilePath(), copy.getTitle(), copy.volume));
        QEffect effect = EffectEditor.getEffect(editor.getEngineService().getStoryboard(), 4, 2);
        assertEquals(Arrays.asList(source.getFilePath(), source.getTitle()),
                Arrays.asList(effect.getProperty(EffectEditor.PROP_PATH), effect.getProperty(EffectEditor.PROP_TITLE)));
        EditorTestScreen.draw(editor);
        assertEquals(source.getTitle(), ((SoundEffectBean) EditorTestScreen.timelineItem(editor.getWindow().getDecorView(), copy.getUniqueId()).getPopBean()).name);
    }

    private static List<EffectDataModel> sounds(VideoEditActivity editor) {
        return editor.getEngineService().getProjectManager().getEffectList(4);
    }

    private static List<String> ids(VideoEditActivity editor) {
        List<String> ids = new ArrayList<>();
        sounds(editor).forEach(sound -> ids.add(sound.getUniqueId()));
        return ids;
    }

    /** The editor's undo or redo button, tapped by finger. */
    private static void tapButton(VideoEditActivity editor, int text) throws Exception {
        EditorTestScreen.pastRapidClick();
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(text)));
        EditorTestScreen.draw(editor);
    }

    /** Pop, used by finger in the sound panel with the playhead at this time (downloaded first if it is not); the panel and stage closed. */
    private static void useSoundAt(VideoEditActivity editor, int time) throws Exception {
        int count = editor.getEngineService().getProjectManager().getEffectList(4).size();
        EditorTestScreen.seek(editor, time);
        EditorTestScreen.tapTool(editor, 46);
        RecyclerView[] list = {null};
        EditorTestScreen.waitFor(() -> (list[0] = soundList(editor)) != null && list[0].getAdapter().getItemCount() == 1);
        View use = list[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.music_item_use);
        if (!use.isShown()) {
            EditorTestScreen.tap(list[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.music_item_download));
            EditorTestScreen.waitFor(use::isShown);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        EditorTestScreen.tap(use);
        EditorTestScreen.waitFor(() -> editor.getEngineService().getProjectManager().getEffectList(4).size() > count);
        while (editor.getStageService().getLastStageView() instanceof SoundEffectStageView) {
            EditorTestScreen.back(editor);
        }
    }

    /** A finger on the right handle of the selected sound's timeline item, moved by this many ms. */
    private static void dragRightHandle(VideoEditActivity editor, String id, int ms) throws Exception {
        ClipTrackView track = EditorTestScreen.find(EditorTestScreen.timelineItem(editor.getWindow().getDecorView(), id), ClipTrackView.class);
        Field unit = BasePlugViewGroup.class.getDeclaredField("unitWidth");
        Field padding = ClipTrackView.class.getDeclaredField("selectPadding");
        unit.setAccessible(true);
        padding.setAccessible(true);
        int[] at = new int[2];
        track.getLocationInWindow(at);
        float x = at[0] + track.getWidth() - padding.getInt(track) - 4;
        EditorTestScreen.finger(editor.getWindow().getDecorView(), x, at[1] + track.getHeight() - 10, x + ms / unit.getFloat(track), 0);
    }

    /** The list of the sound panel's online tab (its first category). */
    private static RecyclerView soundList(VideoEditActivity editor) {
        for (Fragment panel : editor.getSupportFragmentManager().getFragments()) {
            if (panel instanceof XYMusicFragment && panel.isVisible()) {
                for (Fragment tab : panel.getChildFragmentManager().getFragments()) {
                    if (tab instanceof TabOnlineMusicFragment && !tab.getChildFragmentManager().getFragments().isEmpty()
                            && tab.getChildFragmentManager().getFragments().get(0).getView() != null) {
                        return tab.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.xiaoying_music_local_list);
                    }
                }
            }
        }
        return null;
    }
}
