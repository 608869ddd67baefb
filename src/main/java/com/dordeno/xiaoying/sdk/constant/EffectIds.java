package com.dordeno.xiaoying.sdk.constant;

/** Template ids of the clip effects the editor adds itself. */
public class EffectIds {
    /** The adjust (parameters) effect's template: imageeffect/0x4B00000000080002.xyt. */
    public static final Long ADJUST_PARAM_ID = 0x4B00000000080002L;
    /** The colour curve effect's template: imageeffect/0x040060000028002F.xyt. */
    public static final Long CURVE_PARAM_ID = 0x040060000028002FL;
}
