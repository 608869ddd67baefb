package com.dordeno.xiaoying.sdk.editor.action2;

import xiaoying.engine.clip.QKeyFrameColorCurveData;

/**
 * An operation that sets the colour curve of an effect (ColorCurveOp is one), as the effect
 * adjust stage hears of it.
 */
public interface EffectCurveOperate {

    int getEffectIndex();

    QKeyFrameColorCurveData getColorCurveData();

    /**
     * Whether this is the curve the user settled on rather than one step of a drag.
     */
    boolean isFinalUpdate();
}
