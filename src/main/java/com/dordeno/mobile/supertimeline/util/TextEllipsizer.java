/*
 * Cuts text to fit a pixel width measured with a Paint, and adds "..." when it has to cut.
 */
package com.dordeno.mobile.supertimeline.util;

import android.graphics.Paint;

public class TextEllipsizer {
    /**
     * A given builder is cleared and reused, so callers can keep one builder across draws. The
     * same builder is returned.
     */
    public static StringBuilder ellipsize(StringBuilder tempBuilder,
                                          String originText,
                                          float maxTextWidth,
                                          float indentWidth,
                                          Paint paint) {
        // 重置 Builder
        if (tempBuilder == null) {
            tempBuilder = new StringBuilder();
        } else {
            tempBuilder.delete(0, tempBuilder.length());
        }

        // 判断文字长度是否已经够了
        if (maxTextWidth > paint.measureText(originText)) {
            tempBuilder.append(originText);
            return tempBuilder;
        }

        for (int i = 0; i < originText.length(); i++) {
            char c = originText.charAt(i);
            tempBuilder.append(c);

            boolean shouldCutPreOne = false;  // 是否切割掉上一个字符
            // A high surrogate followed by a low one is appended as one unit, so the cut never
            // splits a character outside the basic plane. shouldCutPreOne then removes both halves
            // together.
            if (Character.isHighSurrogate(c) && i < originText.length() - 1) {  // 如果高代理，看看是否低代理，然后补上低代理
                char lowC = originText.charAt(i + 1);
                if (Character.isLowSurrogate(lowC)) {
                    shouldCutPreOne = true;
                    tempBuilder.append(lowC);
                    i++;
                }
            }

            // 如果超出，切割掉最新添加的那个字
            float textWidth = paint.measureText(tempBuilder.toString());
            // For text longer than one character, indentWidth counts toward the limit on every
            // prefix measured.
            if (originText.length() > 1) {
                textWidth += indentWidth;
            }
            if (maxTextWidth < textWidth) {
                // The character that overflowed is removed and the loop stops, so the kept text is
                // the longest prefix that fits once indentWidth is added.
                tempBuilder.deleteCharAt(tempBuilder.length() - 1);
                if (shouldCutPreOne) {
                    tempBuilder.deleteCharAt(tempBuilder.length() - 1);
                }
                break;
            }
        }

        // 长度够了，填上...
        if (originText.length() > 1 && tempBuilder.length() > 0) {
            tempBuilder.append("...");
        }

        return tempBuilder;
    }

}
