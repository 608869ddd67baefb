package com.dordeno.xiaoying.sdk.utils.bubble;

/** The subtitle text translator under the name its callers use (see keyframe.TextTranslator). */
public class TextTranslator extends com.dordeno.xiaoying.sdk.utils.keyframe.TextTranslator {
}
