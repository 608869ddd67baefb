package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that sets how opaque an effect is (0 to 100).
 */
public interface EffectOpacityAction {

    boolean isVisible();

    int getProgress();
}
