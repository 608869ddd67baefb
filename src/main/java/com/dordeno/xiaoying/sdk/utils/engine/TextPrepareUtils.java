package com.dordeno.xiaoying.sdk.utils.engine;

/** The subtitle text translator under the name its callers use (see keyframe.TextTranslator). */
public class TextPrepareUtils extends com.dordeno.xiaoying.sdk.utils.keyframe.TextTranslator {
    public String prepareText(String text) {
        return translate(text);
    }
}
