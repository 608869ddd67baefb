package com.dordeno.xiaoying.sdk.constant;

/** The adjust effect's template id, also the default of an effect's adjust group. */
public class SdkConstants {
    public static final Long ADJUST_EFFECT_TEMPLATE_ID = EffectIds.ADJUST_PARAM_ID;
    public static final Long defaultGroupId = EffectIds.ADJUST_PARAM_ID;
}
