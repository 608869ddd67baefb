package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that puts a new effect into a group.
 */
public interface EffectAddAction {
}
