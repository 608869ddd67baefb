package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation after which the playhead stands elsewhere when it is undone or redone.
 */
public interface EffectPlayheadAction {
}
