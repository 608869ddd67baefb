/*
 * Drives the music picker fragment inside a bare FragmentActivity, with the device side faked:
 * setUp points media-store queries at AudioStore and makes every new media player report the
 * stored song, so no real files or audio are needed. The online tests start the local API server
 * and stop it in a finally block, so a failed assertion still shuts it down, and they poll the
 * picker's nested fragments until the server's categories and tracks have loaded, once more after
 * the activity is recreated. The local test builds the picker through the router and reads the
 * audio list from its third page.
 */
package com.dordeno.vivacut.editor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.dordeno.vivacut.gallery.ReadOnlyProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.item.MusicItemAdapter;
import com.dordeno.vivacut.editor.music.local.TabLocalMusicFragment;
import com.dordeno.vivacut.editor.music.online.TabOnlineMusicFragment;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.router.RouteTable;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import localserver.LocalApiServer;

/** The music picker's online tab lists the server's music, its local tab the device's audio files. */
@RunWith(RobolectricTestRunner.class)
public class XYMusicFragmentTest {

    /** The device's media store, holding one audio file. */
    public static class AudioStore extends ReadOnlyProvider {
        /**
         * Every query gets the same four columns; only a URI whose path contains "audio" gets the
         * single song row, so any other media-store query sees an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
                    MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME});
            if (uri.getPath().contains("audio")) {
                // 125000 ms is the length that the local test later expects to read as "02:05".
                cursor.addRow(new Object[]{"/sdcard/Music/song.mp3", "song", 125000L, "Music"});
            }
            return cursor;
        }
    }

    /**
     * Returns the list inside the local tab's first child fragment, or null while that tab has no
     * child fragment yet, so callers poll it instead of reading it once.
     */
    private static RecyclerView localList(XYMusicFragment picker) {
        for (Fragment tab : picker.getChildFragmentManager().getFragments()) {
            // The emptiness check keeps get(0) from throwing while the tab's child fragment has
            // not been attached.
            if (tab instanceof TabLocalMusicFragment && !tab.getChildFragmentManager().getFragments().isEmpty()) {
                return tab.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.xiaoying_music_local_list);
            }
        }
        return null;
    }

    /**
     * Walks three levels of fragments (the activity's, their children, then the online tab's
     * children) and is true once any category page holds two entries; every child of the online
     * tab is cast to MusicSubBaseFragment.
     */
    private static boolean onlineListsTwoTracks(FragmentActivity editor) {
        return editor.getSupportFragmentManager().getFragments().stream().flatMap(p -> p.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof TabOnlineMusicFragment).flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .anyMatch(f -> ((MusicSubBaseFragment) f).getDataList().size() == 2);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The app context, the route table and ARouter are set up before any picker is built,
        // since the local test gets its picker from a router path.
        AppContextHolder.setApp(app);
        RouteTable.register();
        ARouter.init(app);
        // Registering under MediaStore.AUTHORITY sends the picker's media-store queries to
        // AudioStore instead of a real store.
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        // the device's player, which knows the stored song
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        // Each player is handed the song's path as soon as it is created, so the 125000 ms from
        // the info provider above applies to it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("/sdcard/Music/song.mp3")));
    }

    @Test
    public void theOnlineTabListsTheServersCategoriesAndTracks() throws Exception {
        LocalApiServer server = PlatformTestSupport.startServer();
        try {
            FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            XYMusicFragment picker = new XYMusicFragment();
            editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
            // The online tab's view has to exist before its pager and tab strip can be looked up.
            PlatformTestSupport.await(() -> picker.getChildFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof TabOnlineMusicFragment && f.getView() != null));
            Fragment online = picker.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof TabOnlineMusicFragment).findFirst().get();
            ViewPager categories = online.requireView().findViewById(R.id.music_category_pager);
            // The page count comes from the server's response, so it is polled rather than read
            // right after the commit.
            PlatformTestSupport.await(() -> categories.getAdapter().getCount() == 2);
            assertEquals("Chill", categories.getAdapter().getPageTitle(1));
            // their tabs' labels read on the strip's dark grey
            TabLayout tabs = online.requireView().findViewById(R.id.music_category_tab);
            // A luminance above 0.4 means light text, which is what stays legible on a dark strip.
            assertTrue(Color.luminance(tabs.getTabTextColors().getDefaultColor()) > 0.4f);
            // the first category ("Pop") holds two tracks
            PlatformTestSupport.await(() -> online.getChildFragmentManager().getFragments().stream()
                    .anyMatch(f -> ((MusicSubBaseFragment) f).getDataList().size() == 2));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theOnlineTabListsItsTracksAgainAfterTheScreenIsRecreated() throws Exception {
        LocalApiServer server = PlatformTestSupport.startServer();
        try {
            ActivityController<FragmentActivity> editor = Robolectric.buildActivity(FragmentActivity.class).setup();
            // commitNow attaches the picker at once, so the polling below has fragments to walk.
            editor.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new XYMusicFragment()).commitNow();
            PlatformTestSupport.await(() -> onlineListsTwoTracks(editor.get()));
            // recreate destroys the activity and builds a new one; editor.get() then returns the
            // new instance, so the same predicate checks the restored fragments.
            editor.recreate();
            PlatformTestSupport.await(() -> onlineListsTwoTracks(editor.get()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theLocalTabListsTheDevicesAudio() throws Exception {
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as the music board opens the picker
        XYMusicFragment picker = (XYMusicFragment) ARouter.getInstance().build("/VideoEdit//Music").withInt("extra_int_type", 1).navigation();
        editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();

        ViewPager pager = picker.requireView().findViewById(R.id.music_viewpager);
        // The pager's third page is the one whose local list the wait below expects to appear.
        pager.setCurrentItem(2);
        // One stored file gives two adapter items; the song is at index 1, which is read below.
        PlatformTestSupport.await(() -> localList(picker) != null && localList(picker).getAdapter().getItemCount() == 2);
        RecyclerView list = localList(picker);
        MusicItemAdapter song = (MusicItemAdapter) ((CustomRecyclerViewAdapter) list.getAdapter()).getItem(1);
        assertEquals("/sdcard/Music/song.mp3", song.getData().musicFilePath);
        // 125000 ms is 125 s, that is 2 min 5 s, which reads as "02:05".
        assertEquals("02:05", song.getData().timeStr);
    }
}
