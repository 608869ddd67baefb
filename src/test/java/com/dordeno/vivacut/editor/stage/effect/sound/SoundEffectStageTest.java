package com.dordeno.vivacut.editor.stage.effect.sound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.music.XYMusicFragment;
import com.dordeno.vivacut.editor.music.item.MusicItemAdapter;
import com.dordeno.vivacut.editor.music.online.TabOnlineMusicFragment;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import localserver.LocalApiServer;

/**
 * Job 43: the editor's Sound FX tool opens the sound panel, which lists the local server's sounds;
 * one downloaded there and used is added to the project at the playhead, as long as the sound.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectStageTest {
    private final EditorTestScreen screen = new EditorTestScreen();
    private LocalApiServer server;

    @After
    public void closeScreens() {
        screen.close();
        server.stop();
    }

    @Test
    public void soundFxToolListsTheServersSoundsAndAddsOneAtThePlayhead() throws Exception {
        server = PlatformTestSupport.startServer();
        // the device's player, which previews what the panel plays
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("sound")));
        VideoEditActivity editor = screen.open(3000, 5000);
        EditorTestScreen.seek(editor, 1500);
        EditorTestScreen.tapTool(editor, 46);

        RecyclerView[] list = {null};
        EditorTestScreen.waitFor(() -> (list[0] = soundList(editor)) != null && list[0].getAdapter().getItemCount() == 1);
        MusicItemAdapter pop = (MusicItemAdapter) ((CustomRecyclerViewAdapter) list[0].getAdapter()).getItem(0);
        assertEquals("Pop", pop.getData().getName());
        View row = list[0].findViewHolderForAdapterPosition(0).itemView;
        // a sound is used once it is downloaded
        assertEquals(View.GONE, row.findViewById(R.id.music_item_use).getVisibility());
        row.findViewById(R.id.music_item_download).performClick();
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

    /** The list of the sound panel's online tab (its first category). */
    private static RecyclerView soundList(VideoEditActivity editor) {
        for (Fragment panel : editor.getSupportFragmentManager().getFragments()) {
            if (panel instanceof XYMusicFragment) {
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
