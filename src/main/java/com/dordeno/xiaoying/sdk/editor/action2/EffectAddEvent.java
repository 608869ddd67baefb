package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that puts a new effect at the end of a group (ClipInsertAction is one).
 */
public interface EffectAddEvent {
}
