package com.dordeno.xiaoying.sdk.utils;

/** Float comparison and the player's size and stream flags. */
public class FloatUtils extends MediaFileUtils {
    private static final float EPSILON = 0.0001f;
    /** Stream flag of a plain (non-HDR, software-scaled) preview stream. */
    private static final int STREAM_FLAG_DEFAULT = 0;

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static VeMSize getFitSize(VeMSize video, VeMSize container) {
        return SizeUtils.getFitInSize(video, container);
    }

    public static int getStreamFlag() {
        return STREAM_FLAG_DEFAULT;
    }
}
