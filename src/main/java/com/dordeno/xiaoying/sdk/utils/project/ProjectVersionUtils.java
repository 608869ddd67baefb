package com.dordeno.xiaoying.sdk.utils.project;

/** The project version check under the name its callers use (see keyframe.ClipUtils). */
public class ProjectVersionUtils extends com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils {
}
