package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that adjusts the picture of an effect (AdjustEffectAction is one), as the effect
 * adjust stage hears of it.
 */
public interface EffectAdjustOperate {

    /**
     * Whether the adjustment went to every effect of the track (the shared panel) rather than one.
     */
    boolean isCurveMode();
}
