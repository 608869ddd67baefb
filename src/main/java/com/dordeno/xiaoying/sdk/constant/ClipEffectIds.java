package com.dordeno.xiaoying.sdk.constant;

/** The template ids of the clip's adjust effects (see EffectIds). */
public class ClipEffectIds {
    public static final long PARAM_EFFECT_ID = EffectIds.ADJUST_PARAM_ID;
    public static final long COLOR_CURVE_EFFECT_ID = EffectIds.CURVE_PARAM_ID;
}
