package com.dordeno.xiaoying.sdk.utils;

/** The storyboard and clip helpers under the name their callers use (see keyframe.ClipUtils). */
public class ClipUtils extends com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils {
}
