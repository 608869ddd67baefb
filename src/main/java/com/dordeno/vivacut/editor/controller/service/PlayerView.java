package com.dordeno.vivacut.editor.controller.service;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.dordeno.vivacut.editor.controller.base.EditorModel;
import com.dordeno.vivacut.editor.controller.listener.GestureListener;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QBitmap;

/**
 * Contract for the preview player. Every timestamp is a plain int in setPlayRange, setPlayRangeAndStart,
 * setPlayerInitTime, getPlayerCurrentTime and getFrameBitmap. Nothing in the types tells units
 * apart, so callers must keep them consistent. setClipThumbnail reports its result as a boolean.
 * getSurfaceSize has the same signature as EngineHost.getSurfaceSize, so a class implementing both
 * interfaces supplies a single method that serves both.
 */
public interface PlayerView extends EditorModel, PlayerService {
    /**
     * 设置是否循环播放
     */
    void setLooping(boolean isLooping);

    /**
     * Sets whether the next resume rebuilds the stream
     */
    void setRebuildOnResume(boolean rebuild);

    /**
     * Sets the range the player plays
     *
     * @param start    the range's start
     * @param length   the range's length
     * @param needPlay whether playback starts
     */
    void setPlayRange(int start, int length, boolean needPlay);

    /**
     * Sets the range the player plays and the position it starts from
     *
     * @param startPosition the position to start from
     */
    void setPlayRangeAndStart(int start, int length, boolean needPlay, int startPosition);

    /**
     * Seeks while a touch seek is running
     *
     * @param stageType StageType
     */
    void touchSeekTo(int time);

    /**
     * Pauses and seeks the player, as seekTo does
     *
     * @param time      the time to seek to
     * @param touchSeek whether a finger drives the seek
     */
    void seekPlayer(int time, boolean touchSeek);

    /**
     * 开始播放
     */
    void play();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 获取PlayerView当前的播放时间点
     */
    int getPlayerCurrentTime();

    /**
     * 设置StoryBoard
     */
    void setStoryboard(QStoryboard storyboard);

    /**
     * 播放器是否已初始化
     */
    boolean isSurfaceReady();

    /**
     * 是否正在播放
     *
     * @return Boolean
     */
    boolean isPlaying();

    /**
     * 设置片段的缩略图
     *
     * @param clip            QClip
     * @param qBitmapAllThumb QBitmap
     */
    boolean setClipThumbnail(QClip clip,
                             QBitmap qBitmapAllThumb);

    /**
     * 获取指定index的Stream中的指定时间戳的Frame画面
     *
     * @param streamIndex int
     * @param lookupTime  int
     * @return Bitmap
     */
    Bitmap getFrameBitmap(int streamIndex, int lookupTime);

    /**
     * 设置播放器的初始化时间戳
     *
     * @param time 初始时间戳
     */
    void setPlayerInitTime(int time);

    /**
     * 启用进度条
     */
    void enableSeekBar();

    /**
     * 禁用进度条
     */
    void disableSeekBar();

    /**
     * 添加一个播放器状态的监听器
     *
     * @param listener 监听器
     */
    void addPlayerListener(GestureListener listener);

    /**
     * 将播放状态的监听器移除
     *
     * @param listener 监听器
     */
    void removePlayerListener(GestureListener listener);

    /**
     * 获取预览的外侧布局
     */
    RelativeLayout getPreviewLayout();

    /**
     * 获取显示预览画面的Surface父布局
     */
    RelativeLayout getSurfaceLayout();

    /**
     * 显示播放的图标
     */
    void showPlayButton();

    /**
     * 隐藏播放的图标
     */
    void hidePlayButton();

    /**
     * 获取 SurfaceSize
     */
    VeMSize getSurfaceSize();

    /**
     * Pauses and starts a touch seek
     */
    void startTouchSeek();

    /**
     * 重置播放器
     */
    void resetPlayer();

    /** Moves the playhead to a time; touchSeek says whether a finger drives the seek. */
    void seekTo(int time, boolean touchSeek);

    boolean isPlayerReady();

    /** Closes the player's stream, as before an export. */
    void releaseStream();

    /** Opens the stream again after releaseStream. */
    void rebuildStream();

    /** Whether the player starts playing by itself once its stream is ready. */
    void setPlayerEnabled(boolean enabled);

    default boolean hasCurrentMedia() {
        return isPlayerReady();
    }

    default boolean fetchClipFrame(QClip clip, QBitmap bitmap) {
        return setClipThumbnail(clip, bitmap);
    }

    default void playSegment(int start, int duration, boolean completeSeek, int startPosition) {
        setPlayRangeAndStart(start, duration, completeSeek, startPosition);
    }

    default void addGestureListener(GestureListener listener) {
        addPlayerListener(listener);
    }

    default void removeGestureListener(GestureListener listener) {
        removePlayerListener(listener);
    }

    /** The timeline's playhead is within its first second; the player shows nothing for it. */
    default void setNearStart(boolean nearStart) {
    }

    default void addPlayerObserver(GestureListener listener) {
        addPlayerListener(listener);
    }

    default void removePlayerObserver(GestureListener listener) {
        removePlayerListener(listener);
    }

}
