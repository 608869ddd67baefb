/*
 * Holds an effect's text style as public fields: a TextBubble that makes its own StrokeInfo and
 * ShadowInfo when it is built.
 */
package com.dordeno.xiaoying.sdk.model.editor;

/** The text of a subtitle effect: its bubbles with their text, font, colour, stroke and shadow. */
public class TextBubbleInfo {
    public TextBubble mTextBubble = new TextBubble();

    public static class TextBubble {
        /**
         * Text and default text start empty, not null; the font path starts null.
         */
        public String mText = "";
        public String mDftText = "";
        public String mFontPath;
        public int mTextColor = 0xFFFFFFFF;
        public StrokeInfo mStrokeInfo = new StrokeInfo();
        public ShadowInfo mShadowInfo = new ShadowInfo();

        public String getTextBubbleText() {
            return mText;
        }
    }

    public static class StrokeInfo {
        /**
         * Colour and width both stay 0 until set.
         */
        public int strokeColor;
        public float strokeWPersent;
    }

    public static class ShadowInfo {
        /**
         * The shadow starts off.
         */
        private boolean bEnableShadow;

        public boolean isbEnableShadow() {
            return bEnableShadow;
        }

        public void setbEnableShadow(boolean enable) {
            bEnableShadow = enable;
        }
    }
}
