package com.dordeno.xiaoying.sdk.editor.action2;

import xiaoying.utils.QBitmap;

/**
 * An effect operation that hands the effect a bitmap at a position.
 */
public interface EffectBitmapAction {

    int getPosition();

    QBitmap getBitmap();
}
