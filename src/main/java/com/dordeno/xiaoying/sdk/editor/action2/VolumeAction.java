package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that sets the volume of a music or sound effect.
 */
public interface VolumeAction {

    boolean isSuccess();

    int getVolume();
}
