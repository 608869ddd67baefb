package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that sets an effect's level from a seek bar, such as its opacity.
 */
public interface EffectProgressOperation {

    /**
     * Whether the value came from the bar itself rather than from another panel.
     */
    boolean isStart();

    int getProgress();
}
