package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An effect operation on a mask.
 */
public interface MaskEffectAction {

    boolean isMaskUpdated();
}
