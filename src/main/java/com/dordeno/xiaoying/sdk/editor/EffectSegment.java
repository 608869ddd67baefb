package com.dordeno.xiaoying.sdk.editor;

/**
 * A timed piece of an effect: a sub item of one type from a file, or a part of the effect's
 * source placed on the timeline at a time scale. Times are in ms.
 */
public class EffectSegment {
    private int subType;
    private String filePath;
    private long srcPosition;
    private long destPosition;
    private long length;
    private float timeScale = 1f;

    public EffectSegment(int subType, String filePath, long start, long length) {
        this.subType = subType;
        this.filePath = filePath;
        this.srcPosition = start;
        this.length = length;
    }

    public EffectSegment(long srcPosition, long destPosition, long length, float timeScale) {
        this.srcPosition = srcPosition;
        this.destPosition = destPosition;
        this.length = length;
        this.timeScale = timeScale;
    }

    public int getSubType() {
        return subType;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getStart() {
        return srcPosition;
    }

    public long getSrcPosition() {
        return srcPosition;
    }

    public long getDestPosition() {
        return destPosition;
    }

    public long getLength() {
        return length;
    }

    public float getTimeScale() {
        return timeScale;
    }
}
