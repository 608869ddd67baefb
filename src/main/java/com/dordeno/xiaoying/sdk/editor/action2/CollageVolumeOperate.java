package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that sets the volume of a picture in picture; the undo and redo tip is named after it.
 */
public interface CollageVolumeOperate {

    int getOldVolume();

    int getNewVolume();
}
