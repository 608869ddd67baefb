/*
 * Callbacks from the video player covering readiness, size, seeks, completion and errors, plus
 * start, pause and reset confirmations.
 */
package com.dordeno.xyvideoplayer.library;

public interface VideoPlayerListener {
    void onPlayerInfo(PlayerInfo playerInfo);

    void onSeek(long position);

    void onReadyChanged(boolean ready);

    void onError(Exception exception);

    void onSeekComplete();

    void onProgress();

    void onBuffering();

    void onCompleted();

    void onVideoSizeChanged(int width, int height, int rotation, float ratio);

    void onPaused();

    void onStarted();

    void onReset();
}
