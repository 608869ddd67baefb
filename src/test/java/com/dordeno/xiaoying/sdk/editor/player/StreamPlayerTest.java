/*
 * Checks the position, range and status rules of StreamPlayer on a storyboard holding a single
 * clip whose length each test sets. openOnClipOf builds a fresh storyboard and opens the player on
 * its stream, and every status callback is kept as a pair of type and position. The assertions
 * read the first or the last entries of that list. Playback time moves only when the test idles
 * Robolectric's main looper, so positions follow that fake clock.
 */
package com.dordeno.xiaoying.sdk.editor.player;

import android.os.Looper;

import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QSessionStream;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's player (EditorPlayerView) opens a StreamPlayer on the storyboard's stream and
 * follows its statuses: the rules of position, range and status that it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {
    /**
     * Each entry is {status type, position}, in the order the player reported them; JUnit makes a
     * new test instance per test, so the list starts empty each time.
     */
    private final List<int[]> statuses = new ArrayList<>();
    private QStoryboard storyboard;

    /**
     * Replaces the storyboard field on each call, so later tests edit the clip of the storyboard
     * the player was just opened on; initTime is the start position asked for.
     */
    private StreamPlayer openOnClipOf(int length, int initTime) {
        storyboard = new QStoryboard();
        storyboard.init(new QEngine(), null);
        QClip clip = new QClip();
        clip.setProperty(12292, new QRange(0, length));
        storyboard.insertClip(clip, 0);
        StreamPlayer player = new StreamPlayer();
        assertTrue(player.open(new QSessionStream(storyboard, new QRect(0, 0, 2, 2)),
                (type, position) -> statuses.add(new int[]{type, position}), new VeMSize(2, 2), initTime, null, null));
        return player;
    }

    @Test
    public void opensReadyAtTheStartTimeKeptInsideTheStream() {
        // A start of 9000 on a 4000 ms stream: the first status, READY, reports 4000, so the start
        // is held to the stream's end, and the play range covers the whole stream.
        StreamPlayer player = openOnClipOf(4000, 9000);
        assertEquals(4000, player.getPlayerDuration());
        assertEquals(StreamPlayer.STATUS_READY, statuses.get(0)[0]);
        assertEquals(4000, statuses.get(0)[1]);
        assertEquals(new VeRange(0, 4000), player.getPlayRange());
    }

    @Test
    public void rangeIsClampedAndPlaybackReportsRunningAndPaused() {
        StreamPlayer player = openOnClipOf(4000, 500);
        // The range asked for runs past the 4000 ms end and comes back as 3000 with 1000, so it
        // ends at the stream's end, and the position moves to the range start.
        player.setPlayRange(new VeRange(3000, 5000));
        assertEquals(new VeRange(3000, 1000), player.getPlayRange());
        assertEquals(3000, player.getCurrentPosition());

        player.play();
        // A negative seek lands on 0, even though that lies before the 3000 play-range start.
        player.seek(-20);
        assertEquals(0, player.getCurrentPosition());
        player.setPlaying(false);
        assertFalse(player.isPlaying());
        int[] last = statuses.get(statuses.size() - 1);
        assertEquals(StreamPlayer.STATUS_PAUSED, last[0]);
        // play then pause leaves RUNNING and then PAUSED as the last two statuses.
        assertEquals(StreamPlayer.STATUS_RUNNING, statuses.get(statuses.size() - 2)[0]);
    }

    @Test
    public void playingMovesTheTimeUntilTheRangeEnds() {
        StreamPlayer player = openOnClipOf(4000, 1000);
        player.play();
        // Starting at 1000, one second of looper time reaches 2000, and the latest status carries
        // that position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2000, player.getCurrentPosition());
        assertEquals(2000, statuses.get(statuses.size() - 1)[1]);
        // Five more seconds would reach 7000, but playback stops at the 4000 end and reports
        // STOPPED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(4000, player.getCurrentPosition());
        assertFalse(player.isPlaying());
        assertEquals(StreamPlayer.STATUS_STOPPED, statuses.get(statuses.size() - 1)[0]);
    }

    @Test
    public void aShorterStoryboardResetsTheRangeOnReopen() {
        StreamPlayer player = openOnClipOf(4000, 3500);
        // The clip is cut to 2000 while the position sits at 3500; after applyEffect the range
        // falls back to the whole shorter stream and the position is held to its new end.
        storyboard.getClip(0).setProperty(12292, new QRange(0, 2000));
        assertEquals(0, player.applyEffect(storyboard.getDataClip(), 11, null));
        assertEquals(new VeRange(0, 2000), player.getPlayRange());
        assertEquals(2000, player.getCurrentPosition());
    }

    @Test
    public void aLongerStoryboardPlaysToItsNewEnd() {
        StreamPlayer player = openOnClipOf(4000, 0);
        // Here the clip grows to 6000, and seven seconds of play from 0 stop at the new end rather
        // than the old 4000.
        storyboard.getClip(0).setProperty(12292, new QRange(0, 6000));
        assertEquals(0, player.applyEffect(storyboard.getDataClip(), 2, null));
        player.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals(6000, player.getCurrentPosition());
    }
}
