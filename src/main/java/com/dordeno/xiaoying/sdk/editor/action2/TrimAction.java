package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An effect operation (type 32) that trims an effect; the effect is applied again when asked.
 */
public interface TrimAction {

    boolean shouldApply();
}
