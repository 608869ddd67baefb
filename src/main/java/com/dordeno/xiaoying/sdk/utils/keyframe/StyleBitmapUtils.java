package com.dordeno.xiaoying.sdk.utils.keyframe;

public class StyleBitmapUtils {
}
