package com.dordeno.xiaoying.sdk.editor.cache;

/**
 * A clip as the editor prepares it from a picked media file before it enters the storyboard:
 * file, source and trim ranges, rotation, crop, and whether it plays reversed or takes key
 * frames. Written by the editor part with the members its users call; the engine-edit part owns
 * it.
 */
public class ClipCache {
    private int clipIndex;
    private String clipFilePath;
    private boolean video;
    private int rotation;
    private int srcStart;
    private int srcLength;
    private int trimStart;
    private int trimLength;
    private VideoSpec crop;
    private boolean reversed;
    private boolean keyframe;

    public void copyFrom(ClipCache other) {
        clipIndex = other.clipIndex;
        clipFilePath = other.clipFilePath;
        video = other.video;
        rotation = other.rotation;
        srcStart = other.srcStart;
        srcLength = other.srcLength;
        trimStart = other.trimStart;
        trimLength = other.trimLength;
        crop = other.crop;
        reversed = other.reversed;
        keyframe = other.keyframe;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public String getClipFilePath() {
        return clipFilePath;
    }

    public void setClipFilePath(String clipFilePath) {
        this.clipFilePath = clipFilePath;
    }

    public boolean isVideo() {
        return video;
    }

    public void setIsVideo(boolean video) {
        this.video = video;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getSrcLength() {
        return srcLength;
    }

    public void setSrcStart(int srcStart) {
        this.srcStart = srcStart;
    }

    public void setSrcLength(int srcLength) {
        this.srcLength = srcLength;
    }

    public void setTrimStart(int trimStart) {
        this.trimStart = trimStart;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
    }

    public void setCrop(VideoSpec crop) {
        this.crop = crop;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public boolean isKeyframe() {
        return keyframe;
    }

    public void setKeyframe(boolean keyframe) {
        this.keyframe = keyframe;
    }
}
