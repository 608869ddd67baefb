package com.dordeno.xiaoying.sdk.model.editor;

/** The frame size and length of a media file. */
public class VideoInfo {
    public int frameWidth;
    public int frameHeight;
    public int duration;

    public VideoInfo() {
    }

    public VideoInfo(int frameWidth, int frameHeight, int duration) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.duration = duration;
    }
}
