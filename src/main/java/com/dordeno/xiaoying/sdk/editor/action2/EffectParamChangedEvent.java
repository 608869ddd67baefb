package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that sets an effect's value, such as a sound's volume (ClipVolumeAction is one).
 */
public interface EffectParamChangedEvent {

    int getNewValue();
}
