package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An effect operation (type 33) after which the effect is applied again when flagged.
 */
public interface FlagAction {

    boolean hasFlag();
}
