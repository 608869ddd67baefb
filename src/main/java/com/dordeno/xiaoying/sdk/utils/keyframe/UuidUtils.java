package com.dordeno.xiaoying.sdk.utils.keyframe;

/** Unique ids under the name their callers use (see engine.IdUtils). */
public class UuidUtils extends com.dordeno.xiaoying.sdk.utils.engine.IdUtils {
}
