/*
 * Keeps a playback position in milliseconds and moves it forward with a main-thread timer,
 * measuring elapsed uptime rather than reading a position back from the engine. open must come
 * first: it stores the stream, sets the play range to the whole storyboard and clamps the start
 * time, and without a stream play does nothing while activate and applyEffect return -1. Every
 * tick, seek and state change reports its status code and position through notifyStatus, which
 * always delivers on the main thread. release drops the stream, callback and display context,
 * after which the player must be opened again.
 */
package com.dordeno.xiaoying.sdk.editor.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.dordeno.xiaoying.sdk.editor.seek.SeekablePlayer;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import xiaoying.engine.base.QDisplayContext;
import xiaoying.engine.base.QSessionStream;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.utils.QBitmap;

/**
 * Plays a storyboard's session stream: keeps the position, the play range and the playing state,
 * and reports each change to its status callback (2 ready, 3 running, 4 paused, 5 stopped). The
 * engine renders the frames; its stand-in draws nothing, and while playing a plain timer moves the
 * position on, reported as running (3), until the end of the play range stops it (5).
 */
public class StreamPlayer implements SeekablePlayer {
    public static final int STATUS_READY = 2;
    public static final int STATUS_RUNNING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_STOPPED = 5;

    public interface StatusCallback {
        void onStatusChanged(int type, int position);
    }

    private QSessionStream stream;
    private StatusCallback callback;
    private QDisplayContext displayContext;
    private VeMSize streamSize;
    private VeRange playRange;
    private int streamDuration;
    private int position;
    private boolean playing;
    private boolean displayReady;
    private boolean streamCloseEnable = true;
    /**
     * Only the delay between ticks; the position advances by measured uptime, so a late tick still
     * moves it by the real elapsed time.
     */
    private static final int TICK_MS = 40;
    /**
     * Bound to the main looper, so ticks and posted status reports all run on the main thread.
     */
    private final Handler clock = new Handler(Looper.getMainLooper());
    /**
     * Uptime of the previous tick or of play(); each tick adds now minus this to the position.
     */
    private long lastTick;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Pause, close and release only clear flags, so a tick still queued after them ends
            // here without reporting or rescheduling.
            if (!playing || stream == null) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // End of the play range, or the stream length when no range is set: a range at 1000
            // for 3000 ends at 4000.
            int end = playRange == null ? getStreamDuration() : playRange.getmPosition() + playRange.getmTimeLength();
            // Advance by elapsed time, capped at the end: at 3980 with 45 ms elapsed and end 4000
            // the position becomes 4000, and the check below stops playback.
            position = (int) Math.min(end, position + now - lastTick);
            lastTick = now;
            if (position >= end) {
                playing = false;
                notifyStatus(STATUS_STOPPED);
                return;
            }
            notifyStatus(STATUS_RUNNING);
            // Rescheduled only while still short of the end, so reaching it ends the loop.
            clock.postDelayed(this, TICK_MS);
        }
    };

    /**
     * Returns false and leaves the previous state untouched for a null stream. The length read
     * here is kept in streamDuration so applyEffect can tell when an edit changed it.
     */
    public boolean open(QSessionStream stream, StatusCallback callback, VeMSize surfaceSize, int initTime,
                        SurfaceHolder holder, QDisplayContext displayContext) {
        if (stream == null) {
            return false;
        }
        this.stream = stream;
        this.callback = callback;
        this.displayContext = displayContext;
        this.streamDuration = getStreamDuration();
        this.playRange = new VeRange(0, streamDuration);
        // clamp reads the length from the stream just stored, so this must follow the assignment
        // of stream.
        this.position = clamp(initTime);
        notifyStatus(STATUS_READY);
        return true;
    }

    /**
     * Shows the opened stream again after close, at the given time.
     */
    public int activate(QDisplayContext displayContext, int initTime) {
        // Without a prior open there is no stream to show, reported as -1.
        if (stream == null) {
            return -1;
        }
        this.displayContext = displayContext;
        this.position = clamp(initTime);
        notifyStatus(STATUS_READY);
        return 0;
    }

    public void setStatusCallback(StatusCallback callback) {
        this.callback = callback;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (stream == null) {
            return;
        }
        playing = true;
        // Resets the tick base so time spent paused is not added to the position on the first
        // tick.
        lastTick = SystemClock.uptimeMillis();
        // Removing any queued tick first keeps repeated play() calls from running two tick loops,
        // which would advance the position twice per interval.
        clock.removeCallbacks(tick);
        clock.postDelayed(tick, TICK_MS);
        notifyStatus(STATUS_RUNNING);
    }

    public void setPlaying(boolean play) {
        if (play) {
            play();
        } else if (playing) {
            playing = false;
            notifyStatus(STATUS_PAUSED);
        }
    }

    public int getCurrentPosition() {
        return position;
    }

    /**
     * Clamps to the whole stream, not the play range, so a seek can land outside the range; the
     * status sent follows whether the timer is running.
     */
    public void seekTo(int time) {
        position = clamp(time);
        notifyStatus(playing ? STATUS_RUNNING : STATUS_PAUSED);
    }

    @Override
    public void seek(int time) {
        seekTo(time);
    }

    @Override
    public void seekAccurately(int time, int lastTime) {
        // The previous position is not used; both seek forms clamp and report the same way.
        seekTo(time);
    }

    public VeRange getPlayRange() {
        return playRange;
    }

    /**
     * The range is kept inside the stream; the position moves into it.
     */
    public void setPlayRange(VeRange range) {
        if (range == null) {
            return;
        }
        // Start is bounded to [0, duration] and length to [0, duration - start]: with duration
        // 5000, (4000, 3000) becomes (4000, 1000) and (-200, 800) becomes (0, 800).
        int duration = getStreamDuration();
        int start = Math.max(0, Math.min(range.getmPosition(), duration));
        playRange = new VeRange(start, Math.max(0, Math.min(range.getmTimeLength(), duration - start)));
        // A position outside the new range, with both ends counted as inside, jumps to its start;
        // no status is sent for it.
        if (position < start || position > start + playRange.getmTimeLength()) {
            position = start;
        }
    }

    public int getStreamDuration() {
        // 0 with no stream or no storyboard, which makes clamp pin every time to 0.
        return stream == null || stream.getStoryboard() == null ? 0 : stream.getStoryboard().getDuration();
    }

    public int getPlayerDuration() {
        return getStreamDuration();
    }

    /**
     * Re-reads the storyboard after an edit: a new length resets the play range to the whole
     * stream.
     */
    public int applyEffect(QClip clip, int type, QEffect effect) {
        if (stream == null) {
            return -1;
        }
        int duration = getStreamDuration();
        // The range resets to the whole stream when it now runs past the end, when the length
        // differs from the last read, or when type is 11; otherwise the chosen range is kept.
        if (playRange == null || playRange.getmPosition() + playRange.getmTimeLength() > duration
                || duration != streamDuration || type == 11) {
            playRange = new VeRange(0, duration);
        }
        streamDuration = duration;
        // Pulls the position back inside a shortened stream.
        position = clamp(position);
        return 0;
    }

    public void addEffect(QEffect effect) {
    }

    public void removeEffect(QEffect effect) {
    }

    public boolean updateEffectBitmap(QEffect effect, int index, QBitmap bitmap) {
        return stream != null && effect != null;
    }

    public boolean updateClipBitmap(QClip clip, QBitmap bitmap) {
        return stream != null && clip != null;
    }

    /**
     * The current frame; the stand-in renders none, so it is a blank bitmap of the asked size.
     */
    public Bitmap getFrameBitmap(int width, int height) {
        // null for non-positive sizes, which Bitmap.createBitmap would reject with an exception.
        if (stream == null || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public void setStreamSize(VeMSize size) {
        this.streamSize = size;
    }

    public void setDisplayContext(QDisplayContext displayContext) {
        this.displayContext = displayContext;
    }

    public void setDisplayReady(boolean ready) {
        this.displayReady = ready;
    }

    public void redraw() {
    }

    public void setStreamCloseEnable(boolean enable) {
        this.streamCloseEnable = enable;
    }

    /**
     * Stops playback; the stream is kept for activate unless closing it is enabled.
     */
    public void close() {
        if (playing) {
            playing = false;
        }
        // The stopped status is sent even when nothing was playing.
        notifyStatus(STATUS_STOPPED);
        // Only the display context is dropped here; the stream stays until release.
        if (streamCloseEnable) {
            displayContext = null;
        }
    }

    public void release() {
        // No status is sent and the queued tick is not removed; that tick finds playing false and
        // stops on its own.
        playing = false;
        callback = null;
        stream = null;
        displayContext = null;
    }

    /**
     * Bounds a time to [0, stream length]: with length 5000, -10 gives 0 and 7000 gives 5000.
     */
    private int clamp(int time) {
        return Math.max(0, Math.min(time, getStreamDuration()));
    }

    private void notifyStatus(int type) {
        // Callback and position are copied first so a posted report carries the values at the
        // moment of the change, even if release clears the callback or the position moves before
        // it runs.
        StatusCallback cb = callback;
        int at = position;
        // On the main thread the callback runs at once; from any other thread it is posted to the
        // main looper.
        if (cb != null && Looper.myLooper() == Looper.getMainLooper()) {
            cb.onStatusChanged(type, at);
        } else if (cb != null) {
            clock.post(() -> cb.onStatusChanged(type, at));
        }
    }
}
