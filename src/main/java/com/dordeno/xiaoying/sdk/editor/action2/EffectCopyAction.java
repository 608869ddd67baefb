package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An effect operation (type 45) that writes a second effect of the group, at the target index.
 */
public interface EffectCopyAction {

    int getTargetIndex();
}
