package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.MotionTileDataModel;

/**
 * An operation that gives an effect another motion tile.
 */
public interface MotionTileOperate {

    MotionTileDataModel getMotionTileData();

    int getTileState();
}
