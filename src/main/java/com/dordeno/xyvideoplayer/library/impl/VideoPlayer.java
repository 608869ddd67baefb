/*
 * Wraps one MediaPlayer behind a process-wide instance; the context passed to getInstance is not
 * used. prepare resets the player, then sets source and surface and registers handlers that
 * forward to the current listener. It then prepares asynchronously, so readiness arrives later.
 * start, pause, reset and seekTo call the player first and then tell the listener.
 */
package com.dordeno.xyvideoplayer.library.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.dordeno.xyvideoplayer.library.ExoVideoSize;
import com.dordeno.xyvideoplayer.library.PlayerInfo;
import com.dordeno.xyvideoplayer.library.VideoPlayerListener;

/** The app's one video player, on Android's MediaPlayer, reporting to one listener. */
public class VideoPlayer {
    private static VideoPlayer instance;
    private MediaPlayer player = new MediaPlayer();
    private VideoPlayerListener listener;
    private Surface surface;

    public static synchronized VideoPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new VideoPlayer();
        }
        return instance;
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        player.setSurface(surface);
    }

    /** Opens the video; the listener hears when it is ready, its size, its end and errors. */
    public void prepare(String source) {
        // MediaPlayer accepts a data source only when idle, so the reset comes first; it also
        // sends the listener onReset.
        reset();
        try {
            player.setDataSource(source);
            player.setSurface(surface);
            player.setOnPreparedListener(mp -> {
                if (listener != null) {
                    listener.onReadyChanged(true);
                    listener.onPlayerInfo(new PlayerInfo(0, mp.getDuration()));
                }
            });
            player.setOnVideoSizeChangedListener((mp, w, h) -> {
                if (listener != null) {
                    // Rotation is always 0 here. The ratio is width over height: for example, 1920
                    // by 1080 gives about 1.78. A zero height gives 1 instead of dividing by zero.
                    listener.onVideoSizeChanged(w, h, 0, h == 0 ? 1f : w / (float) h);
                }
            });
            player.setOnCompletionListener(mp -> {
                if (listener != null) {
                    listener.onCompleted();
                }
            });
            player.setOnSeekCompleteListener(mp -> {
                if (listener != null) {
                    listener.onSeekComplete();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (listener != null) {
                    listener.onError(new Exception("MediaPlayer error " + what + ", " + extra));
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            // Setup failures, such as an unreadable source, reach onError instead of being thrown
            // to the caller.
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    public void start() {
        player.start();
        if (listener != null) {
            listener.onStarted();
        }
    }

    public void pause() {
        player.pause();
        if (listener != null) {
            listener.onPaused();
        }
    }

    public void reset() {
        player.reset();
        if (listener != null) {
            listener.onReset();
        }
    }

    public void release() {
        player.release();
        // A released MediaPlayer can't be reused, so a fresh one takes its place; prepare must run
        // again to register its handlers.
        player = new MediaPlayer();
    }

    public void seekTo(long position) {
        player.seekTo((int) position);
        if (listener != null) {
            listener.onSeek(position);
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public ExoVideoSize getVideoSize() {
        return new ExoVideoSize(player.getVideoWidth(), player.getVideoHeight());
    }
}
