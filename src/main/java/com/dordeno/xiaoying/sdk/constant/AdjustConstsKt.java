package com.dordeno.xiaoying.sdk.constant;

/** The template ids of the adjust effects (see EffectIds). */
public final class AdjustConstsKt {
    public static final long FILTER_PARAM_ADJUST = EffectIds.ADJUST_PARAM_ID;
    public static final long FILTER_RGB_CURVE_ADJUST = EffectIds.CURVE_PARAM_ID;
}
