package com.dordeno.xiaoying.sdk.utils.keyframe;

/** The subtitle text translator under the name its callers use (see TextTranslator). */
public class TextBubbleTranslator extends TextTranslator {
}
