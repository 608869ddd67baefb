/*
 * Drives a MediaPlayer for the video on the extract screen and keeps playback inside a range
 * picked on the wave bar. init starts preparing the player in the background; once it is prepared,
 * the range is the whole video and the view draws the waveform. play, the wave callback and a 50
 * ms polling step keep playback between rangeStart and rangeEnd, all on the main looper. play,
 * pause and the polling step check prepared first, and release sets it back to false.
 */
package com.dordeno.vivacut.editor.music.extract;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.dordeno.vivacut.explorer.ui.WaveSeekBar;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

/**
 * Plays the video whose sound is extracted, within the range picked on the wave bar.
 */
public class ExtractPresenter {
    private final ExtractMusicView view;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private int rangeStart;
    private int rangeEnd;
    private boolean resumeOnReturn;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks can find and drop the pending post.
     */
    private final Runnable stopAtEnd = this::stopAtEnd;

    public ExtractPresenter(ExtractMusicView view) {
        this.view = view;
    }

    public void init(Context context, String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            // An empty path, or a data source that fails to set, closes the screen.
            view.closeActivity();
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            rangeStart = 0;
            rangeEnd = mp.getDuration();
            view.showWaveform(rangeEnd);
        });
        mediaPlayer.setOnCompletionListener(mp -> view.setPlaying(false));
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            view.closeActivity();
        }
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(surfaceHolder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    public VeMSize getSurfaceSize() {
        return view.getSurfaceSize();
    }

    /** Moving a handle plays the picked range again from the moved side. */
    public WaveSeekBar.WaveChangeCallback getWaveChangeCallback() {
        return (selectedMin, selectedMax, leftMoved) -> {
            rangeStart = selectedMin;
            rangeEnd = selectedMax;
            if (prepared) {
                // When the right handle moves, it seeks 3 s before the end but not before the
                // start. For 10000 to 20000 that is 17000; for 10000 to 12000 it is 10000.
                mediaPlayer.seekTo(leftMoved ? rangeStart : Math.max(rangeStart, rangeEnd - 3000));
            }
        };
    }

    public void play() {
        if (!prepared) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        // From outside the range, including exactly at its end, playback starts again at
        // rangeStart.
        if (position < rangeStart || position >= rangeEnd) {
            mediaPlayer.seekTo(rangeStart);
        }
        mediaPlayer.start();
        view.setPlaying(true);
        // Starts the polling that pauses playback at rangeEnd.
        stopAtEnd();
    }

    /** While playing, pauses once the picked end is reached. */
    private void stopAtEnd() {
        // Drops any pending post, so two polling loops never run at once.
        handler.removeCallbacks(stopAtEnd);
        if (prepared && mediaPlayer.isPlaying()) {
            if (mediaPlayer.getCurrentPosition() >= rangeEnd) {
                pause();
            } else {
                // Checks again every 50 ms, so playback can run up to about 50 ms past rangeEnd.
                handler.postDelayed(stopAtEnd, 50);
            }
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        view.setPlaying(false);
    }

    public void onActivityPause() {
        // Remembers whether it was playing, so onActivityResume resumes only in that case.
        resumeOnReturn = prepared && mediaPlayer.isPlaying();
        pause();
    }

    public void onActivityResume() {
        if (resumeOnReturn) {
            play();
        }
    }

    public void release() {
        handler.removeCallbacks(stopAtEnd);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // With prepared cleared, later calls to play and pause no longer touch the released
        // player.
        prepared = false;
    }
}
