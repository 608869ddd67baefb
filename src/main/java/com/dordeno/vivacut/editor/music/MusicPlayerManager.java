/*
 * Plays one music clip at a time for the editor: MusicEvent requests arrive on the main thread and
 * progress goes back out as MusicStateEvent posts over EventBus. A play request goes through
 * MusicPlayerHandler, which prepares the file asynchronously; the prepared callback queues a
 * start, and each start queues tick messages that call updateProgress until playback stops.
 * startPosition and endPosition form a shared playback window that prepare first sets to the whole
 * track and range events later replace. The constructor registers with EventBus, so onDetach must
 * be called to unregister and release the player.
 */
package com.dordeno.vivacut.editor.music;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.dordeno.vivacut.editor.music.event.MusicClip;
import com.dordeno.vivacut.editor.music.event.MusicEvent;
import com.dordeno.vivacut.editor.music.event.MusicStateEvent;
import com.dordeno.vivacut.editor.util.ScreenWakeLock;
import com.dordeno.vivacut.explorer.utils.FileUtils;
import com.dordeno.xiaoying.common.LogUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicPlayerManager {

    /**
     * Message codes for MusicPlayerHandler; preparing, starting, pausing, stopping and ticking all
     * run as queued messages.
     */
    private static final int HANDLER_ACTION_PLAY_MUSIC = 4096;
    private static final int HANDLER_ACTION_START_TICK = 4097;
    private static final int HANDLER_ACTION_PAUSE_MUSIC = 4098;
    private static final int HANDLER_ACTION_STOP_MUSIC = 4099;
    private static final int HANDLER_ACTION_TICK = 4100;
    private Activity mActivity;
    private MediaPlayer mediaPlayer;
    /**
     * Playback window in MediaPlayer milliseconds; the first prepare of a clip sets it to 0
     * through the full duration.
     */
    private int startPosition = 0;
    private int endPosition = 0;
    /**
     * True when the window ends more than 100 ms before the track ends; updateProgress then stops
     * at endPosition, and the completion listener stays silent.
     */
    private boolean seekBackOnEnd;
    private MusicClip currentMusic;
    /**
     * Set on natural completion, so a later play request for the same clip re-prepares instead of
     * resuming.
     */
    private boolean completed;
    private boolean hasSeekStart;
    private MusicPlayerHandler handler = new MusicPlayerHandler(this);
    /**
     * While true, play requests are ignored.
     */
    private boolean disabled;
    /**
     * True only until the first prepare of a newly chosen clip completes, so re-preparing after
     * completion keeps the current window.
     */
    private boolean needsPrepareInit = true;

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // With a custom end the tick loop reports the end instead, so natural completion is
            // only reported here when no such end is set.
            if (!seekBackOnEnd) {
                completed = true;
                if (currentMusic != null) {
                    // Rewinds to the window start so the next play begins there.
                    mediaPlayer.seekTo(startPosition);
                    EventBus.getDefault().post(new MusicStateEvent(currentMusic, 3));
                }
            }
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (needsPrepareInit) {
                needsPrepareInit = false;
                startPosition = 0;
                endPosition = mediaPlayer.getDuration();
                MusicStateEvent event = new MusicStateEvent(currentMusic, 1);
                event.setDuration(mediaPlayer.getDuration());
                EventBus.getDefault().post(event);
            }
            // Starting goes through START_TICK, whose play() also begins the tick loop.
            handler.sendEmptyMessageDelayed(HANDLER_ACTION_START_TICK, 50);
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtils.i("MusicPlayerManager", "onError:" + what + ",extra:" + extra);
            // Returning false makes MediaPlayer call the completion listener after the error.
            return false;
        }
    };

    public MusicPlayerManager(Activity activity) {
        mActivity = activity;
        EventBus.getDefault().register(this);
        resetPlayer();
    }

    /**
     * Replaces any existing player with a new one and its listeners; errors releasing the old one
     * are ignored because it may be in any state. prepare calls this, so each load uses a fresh
     * MediaPlayer.
     */
    public void resetPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
            }
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
    }

    /**
     * The result arrives in preparedListener; a failure such as a bad path is only printed,
     * leaving the player unprepared and posting no state event.
     */
    private void prepare(String path) {
        try {
            resetPlayer();
            completed = false;
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void play() {
        FileUtils.requestAudioFocus(mActivity);
        if (mediaPlayer != null && !isPlaying()) {
            try {
                if (startPosition >= 0) {
                    // Always seeks to the window start, so play() restarts the window rather than
                    // continuing.
                    mediaPlayer.seekTo(startPosition);
                }

                if (getCurrentPosition() >= endPosition) {
                    mediaPlayer.seekTo(startPosition);
                }

                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Queued even if nothing was started; updateProgress only requeues while the player is
        // playing.
        handler.sendEmptyMessageDelayed(HANDLER_ACTION_TICK, getTickDelay());
    }

    /**
     * Continues from the current position unless it is at or past endPosition, in which case it
     * restarts at startPosition.
     */
    public void resume() {
        FileUtils.requestAudioFocus(mActivity);
        if (mediaPlayer != null && !isPlaying()) {
            try {
                if (getCurrentPosition() >= endPosition) {
                    mediaPlayer.seekTo(startPosition);
                }
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        handler.sendEmptyMessageDelayed(HANDLER_ACTION_TICK, getTickDelay());
    }

    /**
     * The target is clamped to the window start: with startPosition 5000 and endPosition 6000,
     * target 3000 seeks to 5000.
     */
    private void seekAndPlay(int position) {
        FileUtils.requestAudioFocus(mActivity);
        if (mediaPlayer != null && !isPlaying()) {
            try {
                if (position >= startPosition) {
                    mediaPlayer.seekTo(position);
                } else {
                    mediaPlayer.seekTo(startPosition);
                }
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        handler.sendEmptyMessageDelayed(HANDLER_ACTION_TICK, getTickDelay());
    }

    private void pausePlayer() {
        // Keep-screen-on is cleared here; updateProgress turns it back on while playing.
        ScreenWakeLock.updateKeepScreenOn(false, mActivity);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        ScreenWakeLock.updateKeepScreenOn(false, mActivity);
    }

    /**
     * One tick. A position of -1 skips everything and ends the loop. At the window end with
     * seekBackOnEnd it rewinds, queues a pause and posts code 3; the pause message removes the
     * tick queued below. Every tick posts code 2 with the position.
     */
    private void updateProgress() {
        if (mediaPlayer == null) {
            return;
        }

        if (getCurrentPosition() >= 0) {
            if (getCurrentPosition() >= endPosition && seekBackOnEnd) {
                mediaPlayer.seekTo(startPosition);
                handler.sendEmptyMessage(HANDLER_ACTION_PAUSE_MUSIC);
                EventBus.getDefault().post(new MusicStateEvent(currentMusic, 3));
            }

            if (isPlaying()) {
                handler.sendEmptyMessageDelayed(HANDLER_ACTION_TICK, getTickDelay());
                ScreenWakeLock.updateKeepScreenOn(true, mActivity);
            }

            MusicStateEvent event = new MusicStateEvent(currentMusic, 2);
            event.setProgress(getCurrentPosition());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Time left to endPosition, clamped to 0..300 ms, so ticks come every 300 ms but land on the
     * window end: end 10000 at position 9850 gives 150; at position 10200 it gives 0.
     */
    private long getTickDelay() {
        long delay = 0;
        try {
            delay = endPosition - getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (delay > 300) {
            delay = 300;
        } else if (delay < 0) {
            delay = 0;
        }
        return delay;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicEvent event) {
        MusicClip musicClip = event.getMusicClip();
        // Type 3 releases the player, 1 plays, 2 pauses, and 4 and 5 apply a new window through
        // applyState.
        switch (event.getEventType()) {
            case 3:
                releasePlayer();
                break;
            case 1:
                if (musicClip == null || disabled) {
                    break;
                }

                // Switching clips posts code 4 with the new clip and the previous one.
                if (currentMusic != null && !isSameMusic(musicClip)) {
                    MusicStateEvent stateEvent = new MusicStateEvent(musicClip, 4);
                    stateEvent.setPreviousMusic(currentMusic);
                    EventBus.getDefault().post(stateEvent);
                }

                // The same clip is re-prepared if it ran to its end and resumed otherwise; a
                // different clip is loaded through a PLAY_MUSIC message.
                if (isSameMusic(musicClip) && mediaPlayer != null) {
                    if (completed) {
                        prepare(currentMusic.musicPath);
                    } else {
                        resume();
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(HANDLER_ACTION_PLAY_MUSIC, musicClip));
                }
                break;
            case 2:
                if (musicClip == null) {
                    break;
                }

                if (isSameMusic(musicClip)) {
                    handler.sendMessage(handler.obtainMessage(HANDLER_ACTION_PAUSE_MUSIC));
                }
                break;
            case 4:
                applyState(musicClip, 1);
                break;
            case 5:
                applyState(musicClip, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Only acts on the current clip. seekBackOnEnd example: duration 30000 and end 29950 differ by
     * 50, so false; end 20000 gives true. The player is paused first because play and seekAndPlay
     * only seek and start when it is not playing.
     */
    private void applyState(MusicClip musicClip, int state) {
        if (musicClip == null) {
            return;
        }

        if (isSameMusic(musicClip)) {
            startPosition = musicClip.startPosition;
            endPosition = musicClip.endPosition;
            seekBackOnEnd = (Math.abs(endPosition - mediaPlayer.getDuration()) > 100);
            hasSeekStart = (startPosition > 0);
            completed = false;
            if (state == 1) {
                pausePlayer();
                play();
            } else if (state == 2) {
                pausePlayer();
                // play the last three seconds of the selected range
                seekAndPlay(endPosition - 3000);
            }
        }
    }

    private boolean isSameMusic(MusicClip clip) {
        // The path is not compared; a clip matches on id, name and type.
        return currentMusic != null && currentMusic.musicId.equals(clip.musicId)
                && currentMusic.musicName.equals(clip.musicName)
                && currentMusic.musicType == clip.musicType;
    }

    private int getCurrentPosition() {
        // -1 when the player rejects a position query in its current state.
        int position = -1;
        try {
            position = mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
        }
        return position;
    }

    private boolean isPlaying() {
        boolean playing = false;
        try {
            playing = mediaPlayer != null ? mediaPlayer.isPlaying() : false;
        } catch (IllegalStateException e) {
        }

        return playing;
    }

    /**
     * Drops every pending message and the current clip; mediaPlayer then stays null until
     * resetPlayer or a PLAY_MUSIC message.
     */
    private void releasePlayer() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }

        currentMusic = null;
    }

    /**
     * Enabling builds a fresh player but loads no clip.
     */
    public void setDisabled(boolean isDisabled) {
        disabled = isDisabled;
        if (disabled) {
            release();
        } else {
            resetPlayer();
        }
    }

    public void release() {
        if (handler != null && currentMusic != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (mediaPlayer != null) {
            // Posts code 4 with no new clip and the previous one before tearing down.
            MusicStateEvent stateEvent = new MusicStateEvent(null, 4);
            stateEvent.setPreviousMusic(currentMusic);
            EventBus.getDefault().post(stateEvent);
        }
        releasePlayer();
    }

    public void onDetach() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // The handler is nulled, and releasePlayer checks for null before using it.
            handler = null;
        }
        currentMusic = null;
        releasePlayer();
        // After this the manager no longer receives MusicEvent requests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the manager weakly, so queued messages don't keep it alive; messages that arrive after
     * it is collected are dropped.
     */
    private static class MusicPlayerHandler extends Handler {
        private WeakReference<MusicPlayerManager> playerRef;

        MusicPlayerHandler(MusicPlayerManager player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicPlayerManager musicPlayer = playerRef.get();
            if (musicPlayer == null) {
                return;
            }

            switch (msg.what) {
                case HANDLER_ACTION_PLAY_MUSIC:
                    if (musicPlayer.mediaPlayer == null) {
                        musicPlayer.resetPlayer();
                    }
                    // A new clip clears the window flags, and needsPrepareInit lets the prepared
                    // callback reset the window to the full track.
                    musicPlayer.seekBackOnEnd = false;
                    musicPlayer.hasSeekStart = false;
                    musicPlayer.needsPrepareInit = true;
                    musicPlayer.currentMusic = (MusicClip) msg.obj;
                    musicPlayer.prepare(musicPlayer.currentMusic.musicPath);
                    break;
                case HANDLER_ACTION_START_TICK:
                    musicPlayer.play();
                    break;
                case HANDLER_ACTION_PAUSE_MUSIC:
                    // Removing pending ticks ends the progress loop.
                    removeMessages(HANDLER_ACTION_TICK);
                    musicPlayer.pausePlayer();
                    break;
                case HANDLER_ACTION_STOP_MUSIC:
                    removeMessages(HANDLER_ACTION_TICK);
                    musicPlayer.stopPlayer();
                    break;
                case HANDLER_ACTION_TICK:
                    // play, resume and updateProgress can each queue a tick, so pending duplicates
                    // are dropped before running this one.
                    removeMessages(HANDLER_ACTION_TICK);
                    musicPlayer.updateProgress();
                    break;

            }
        }
    }
}
