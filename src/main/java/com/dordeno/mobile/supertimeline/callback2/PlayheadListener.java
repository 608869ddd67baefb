package com.dordeno.mobile.supertimeline.callback2;

/**
 * Playhead and zoom callbacks. onTimeChanged marks user-caused times through fromUser.
 * onScaleChanged reports the scale during zooming, and onScaleFinished reports once zooming is
 * done.
 */
public interface PlayheadListener {
    /**
     * 开始拖动播放头
     */
    void onSeekStart();

    /**
     * 拖动播放头
     *
     * @param time 当前播放头所在时间
     */
    void onSeek(long time);

    /**
     * 时间更新
     *
     * @param time     新的时间
     * @param fromUser true-该时间由用户操作引起
     */
    void onTimeChanged(long time, boolean fromUser);

    /**
     * 标尺播放头的滑动回调
     */
    void onStartTrackingTouch();

    /**
     * 标尺播放头的滑动回调
     */
    void onStopTrackingTouch();

    /**
     * 时间轴缩放
     */
    void onScaleChanged(float scale);

    /**
     * 缩放完成
     */
    void onScaleFinished(float rate);
}
