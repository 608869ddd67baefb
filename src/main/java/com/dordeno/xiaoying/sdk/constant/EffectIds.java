package com.dordeno.xiaoying.sdk.constant;

/** Template ids of the clip effects the editor adds itself. */
public class EffectIds {
    /** The adjust (parameters) effect's template: imageeffect/0x4B00000000080002.xyt. */
    public static final Long ADJUST_PARAM_ID = 0x4B00000000080002L;
    /** The colour curve effect's template: imageeffect/0x040060000028002F.xyt. */
    public static final Long CURVE_PARAM_ID = 0x040060000028002FL;
    /**
     * The clip's background (group -10): imageeffect/0x4B0000000000000C.xyt. Its properties 0 to 4
     * hold the clip's transform: scale x and y, rotation, shift x and y.
     */
    public static final Long CLIP_BACKGROUND_ID = 0x4B0000000000000CL;
    /** The clip's blurred background, in its place: imageeffect/0x4B0000000000000D.xyt. */
    public static final Long CLIP_BACKGROUND_BLUR_ID = 0x4B0000000000000DL;
}
