package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that gives an effect another named source (AttributeEditAction is one).
 */
public interface EffectNameChangedEvent {

    String getNewName();
}
