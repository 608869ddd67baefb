/*
 * Holds an effect's centre and size as four floats that start at 0.
 */
package com.dordeno.xiaoying.sdk.model;

/** Where an effect sits: its centre and its size, in surface pixels. */
public class StylePositionModel {
    private float mCenterPosX;
    private float mCenterPosY;
    private float mWidth;
    private float mHeight;

    public StylePositionModel() {
    }

    public StylePositionModel(float centerX, float centerY, float width, float height) {
        mCenterPosX = centerX;
        mCenterPosY = centerY;
        mWidth = width;
        mHeight = height;
    }

    public float getmCenterPosX() {
        return mCenterPosX;
    }

    public void setmCenterPosX(float x) {
        mCenterPosX = x;
    }

    public float getmCenterPosY() {
        return mCenterPosY;
    }

    public void setmCenterPosY(float y) {
        mCenterPosY = y;
    }

    /**
     * Width and height have no setters, so only the four-argument constructor can make them other
     * than 0.
     */
    public float getmWidth() {
        return mWidth;
    }

    public float getmHeight() {
        return mHeight;
    }
}
