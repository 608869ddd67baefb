package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that sets how opaque an effect is, in percent; the undo and redo tip is named after it.
 */
public interface EffectAlphaOperate {

    int getGroupId();

    int getAlpha();
}
