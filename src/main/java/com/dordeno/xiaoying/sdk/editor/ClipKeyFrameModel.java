/*
 * Describes one key frame of a clip: centre position, width and height ratios, rotation, a time
 * relative to the outer timeline and a flag. All of these fields are public and mutable. Copies
 * come from the copy constructor or from clone, and both give a complete copy because every field
 * is a primitive.
 */
package com.dordeno.xiaoying.sdk.editor;

public class ClipKeyFrameModel implements Cloneable {
    // 中心点 X
    public int centerX;
    // 中心点 Y
    public int centerY;
    // 尺寸比率比
    public float widthRatio;
    public float heightRatio;
    // 角度
    public float rotation;
    // 相对外部时间轴的时间点
    public int relativeTime;
    public int flag;

    /**
     * Reads every field of keyFrameModel, so a null argument throws NullPointerException.
     */
    public ClipKeyFrameModel(ClipKeyFrameModel keyFrameModel) {
        this.centerX = keyFrameModel.centerX;
        this.centerY = keyFrameModel.centerY;
        this.widthRatio = keyFrameModel.widthRatio;
        this.heightRatio = keyFrameModel.heightRatio;
        this.rotation = keyFrameModel.rotation;
        this.relativeTime = keyFrameModel.relativeTime;
        this.flag = keyFrameModel.flag;
    }

    public ClipKeyFrameModel(int centerX, int centerY, float widthRatio, float heightRatio, float rotation, int relativeTime, int flag) {
        this.centerX = centerX;    // 中心点 X
        this.centerY = centerY;    // 中心点 Y
        this.widthRatio = widthRatio;      // 尺寸比率比
        this.heightRatio = heightRatio;
        this.rotation = rotation;      // 角度
        this.relativeTime = relativeTime;  // 相对外部时间轴的时间点
        this.flag = flag;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow field copy, which is complete here since all fields are
        // primitives. Because the class implements Cloneable, the declared exception is not raised
        // for it.
        return super.clone();
    }

    @Override
    public String toString() {
        // flag is not included in this text.
        return "ClipKeyFrameModel{" +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                ", widthRatio=" + widthRatio +
                ", heightRatio=" + heightRatio +
                ", rotation=" + rotation +
                ", relativeTime=" + relativeTime +
                "}";
    }
}
