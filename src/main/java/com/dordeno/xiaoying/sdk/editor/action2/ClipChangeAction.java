package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation after which the effect at an index plays another file.
 */
public interface ClipChangeAction {

    int getEffectIndex();
}
