package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that sets the volume of a music effect; the undo and redo tip is named after it.
 */
public interface MusicVolumeOperate {

    int getOldVolume();

    int getNewVolume();
}
