package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation (type 20) that puts a new effect on the storyboard.
 */
public interface ClipEffectAction {

    boolean shouldAddEffect();
}
