/*
 * Opens the extract screen as the editor does: openVideoExtract is called from a bare activity,
 * and the intent it starts is used to build ExtractMusicActivity. Before that, the shadow player
 * is told the video lasts 60000 ms. One test sets a picked range and confirms it, catching the
 * posted result on EventBus; the other drags the right handle, plays, and checks that play is off
 * again after 5 s of looper time.
 */
package com.dordeno.vivacut.editor.music.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.model.MusicDataWrapper;
import com.dordeno.vivacut.explorer.ui.WaveSeekBar;
import com.dordeno.vivacut.router.editor.VideoEditorNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExtractMusicActivityTest {

    public static class Receiver {
        MusicDataWrapper received;

        @Subscribe
        public void onEvent(MusicDataWrapper wrapper) {
            received = wrapper;
        }
    }

    @Test
    public void extractsThePickedRangeOfTheVideoAsMusic() {
        String video = "/sdcard/DCIM/clip.mp4";
        // The media info is registered before the screen is created, so its player already knows
        // the 60 s length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        VideoEditorNavigator.openVideoExtract(editor, video, -1);
        Intent started = shadowOf(editor).getNextStartedActivity();

        ExtractMusicActivity activity = Robolectric.buildActivity(ExtractMusicActivity.class, started).setup().get();
        // Runs the work posted during setup before the wave view is read and filled.
        shadowOf(Looper.getMainLooper()).idle();
        WaveSeekBar wave = activity.findViewById(R.id.wave_view);
        // The source length asserted below, 10000, is the difference of the last two arguments,
        // 12000 - 2000.
        wave.setWaveData(0, 60000, new double[]{0.5}, 2000, 12000);

        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            activity.findViewById(R.id.btn_confirm).performClick();
        } finally {
            // Unregistering in finally keeps the default bus from holding the receiver for later
            // tests; the assertions after it still pass, so the event was delivered during
            // performClick.
            EventBus.getDefault().unregister(receiver);
        }
        assertTrue(receiver.received.isChecked());
        assertEquals(video, receiver.received.getMusicData().filePath);
        assertEquals(10000, receiver.received.getMusicData().getSrcLen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playbackStopsAtTheEndOfThePickedRange() {
        String video = "/sdcard/DCIM/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        VideoEditorNavigator.openVideoExtract(editor, video, -1);
        ExtractMusicActivity activity = Robolectric.buildActivity(ExtractMusicActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the right handle dragged from the end to the middle: the first 30 s picked
        WaveSeekBar wave = activity.findViewById(R.id.wave_view);
        // The touch starts at the right edge, where the end handle sits, and half the height is a
        // point inside the view.
        float w = wave.getWidth(), y = wave.getHeight() / 2f;
        wave.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w, y, 0));
        wave.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w / 2, y, 0));
        wave.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w / 2, y, 0));
        View play = activity.findViewById(R.id.play_btn);
        play.performClick();
        assertTrue(play.isSelected());
        // Moves the looper's clock 5 s ahead; by then play has to be deselected again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(play.isSelected());
    }
}
