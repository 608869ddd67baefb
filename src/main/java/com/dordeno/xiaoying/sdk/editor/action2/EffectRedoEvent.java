package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that brings an effect's parts back (EffectRestoreOperation is one); its redo
 * selects the last effect again.
 */
public interface EffectRedoEvent {
}
