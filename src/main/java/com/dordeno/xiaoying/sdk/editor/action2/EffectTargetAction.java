package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An effect operation (type 8) whose effect may have got a new target to draw on.
 */
public interface EffectTargetAction {

    boolean hasTarget();
}
