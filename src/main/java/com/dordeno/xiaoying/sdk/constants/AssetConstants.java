package com.dordeno.xiaoying.sdk.constants;

import com.dordeno.xiaoying.sdk.constant.EffectIds;

/** The template ids of the adjust effects (see constant.EffectIds). */
public class AssetConstants {
    public static final Long CLIP_PARAM_ADJUST_EFFECT_ID = EffectIds.ADJUST_PARAM_ID;
    public static final Long COLOR_CURVE_EFFECT_ID = EffectIds.CURVE_PARAM_ID;
}
