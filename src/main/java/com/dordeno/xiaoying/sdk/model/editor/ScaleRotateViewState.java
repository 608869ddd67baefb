/*
 * Holds the display state of one effect in public fields. The copy constructor and copyPosInfo
 * give a new state its own position model and its own text values, while mCrop stays a shared
 * reference. getRectArea turns the centre-and-size position into a rectangle, and every text
 * accessor goes through mTextBubbleInfo.mTextBubble.
 */
package com.dordeno.xiaoying.sdk.model.editor;

import android.graphics.RectF;

import com.dordeno.xiaoying.sdk.editor.cache.VideoSpec;
import com.dordeno.xiaoying.sdk.model.StylePositionModel;

/** How an effect is shown: its template, position, turn, flips, crop, frame size and text. */
public class ScaleRotateViewState {
    public String mStylePath;
    public StylePositionModel mPosInfo = new StylePositionModel();
    public float mDegree;
    public boolean isHorFlip;
    public boolean isVerFlip;
    public VideoSpec mCrop;
    public int mFrameWidth;
    public int mFrameHeight;
    public boolean bNeedTranslate;
    public boolean isAnimOn = true;
    public TextBubbleInfo mTextBubbleInfo = new TextBubbleInfo();

    public ScaleRotateViewState() {
    }

    public ScaleRotateViewState(ScaleRotateViewState other) {
        // A null other leaves every field at its default.
        if (other == null) {
            return;
        }
        mStylePath = other.mStylePath;
        copyPosInfo(other);
        mDegree = other.mDegree;
        isHorFlip = other.isHorFlip;
        isVerFlip = other.isVerFlip;
        // mCrop is assigned, not copied, so both states point at the same VideoSpec.
        mCrop = other.mCrop;
        mFrameWidth = other.mFrameWidth;
        mFrameHeight = other.mFrameHeight;
        bNeedTranslate = other.bNeedTranslate;
        isAnimOn = other.isAnimOn;
        TextBubbleInfo.TextBubble from = other.getTextBubble();
        // The values are copied into this state's own bubble rather than sharing it; stroke and
        // shadow go field by field, so the two states keep separate StrokeInfo and ShadowInfo
        // objects.
        TextBubbleInfo.TextBubble to = getTextBubble();
        to.mText = from.mText;
        to.mDftText = from.mDftText;
        to.mFontPath = from.mFontPath;
        to.mTextColor = from.mTextColor;
        to.mStrokeInfo.strokeColor = from.mStrokeInfo.strokeColor;
        to.mStrokeInfo.strokeWPersent = from.mStrokeInfo.strokeWPersent;
        to.mShadowInfo.setbEnableShadow(from.mShadowInfo.isbEnableShadow());
    }

    /** Takes the other's place on the surface: its centre, size and turn (a text's gesture hands them on so). */
    public void copyPosInfo(ScaleRotateViewState other) {
        StylePositionModel p = other.mPosInfo;
        // A new model is built so that later setters on one state don't move the other; a null
        // source position stays null.
        mPosInfo = p == null ? null : new StylePositionModel(p.getmCenterPosX(), p.getmCenterPosY(), p.getmWidth(), p.getmHeight());
        mDegree = other.mDegree;
    }

    public VideoSpec getCrop() {
        return mCrop;
    }

    /** The effect's rectangle on the surface, from its centre and size. */
    public RectF getRectArea() {
        // Without a position the result is an empty rectangle at 0.
        if (mPosInfo == null) {
            return new RectF();
        }
        float halfW = mPosInfo.getmWidth() / 2;
        float halfH = mPosInfo.getmHeight() / 2;
        // A centre of (100, 50) with size 40 by 20 gives left 80, top 40, right 120 and bottom 60.
        return new RectF(mPosInfo.getmCenterPosX() - halfW, mPosInfo.getmCenterPosY() - halfH,
                mPosInfo.getmCenterPosX() + halfW, mPosInfo.getmCenterPosY() + halfH);
    }

    public TextBubbleInfo.TextBubble getTextBubble() {
        return mTextBubbleInfo.mTextBubble;
    }

    public String getTextBubbleText() {
        return getTextBubble().mText;
    }

    public void setTextBubbleText(String text) {
        // Null is stored as an empty string, matching the bubble's default.
        getTextBubble().mText = text == null ? "" : text;
    }

    public String getTextBubbleDftText() {
        return getTextBubble().mDftText;
    }

    public String getTextFontPath() {
        return getTextBubble().mFontPath;
    }

    public void setFontPath(String path) {
        getTextBubble().mFontPath = path;
    }

    public int getTextColor() {
        return getTextBubble().mTextColor;
    }

    public void setTextColor(int color) {
        getTextBubble().mTextColor = color;
    }

    public void setHorFlip(boolean flip) {
        isHorFlip = flip;
    }

    public void setVerFlip(boolean flip) {
        isVerFlip = flip;
    }

    public void setAnimOn(boolean on) {
        isAnimOn = on;
    }
}
