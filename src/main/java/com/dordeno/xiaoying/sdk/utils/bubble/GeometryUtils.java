package com.dordeno.xiaoying.sdk.utils.bubble;

/** The geometry helpers under the name their callers use (see engine.GeometryUtils). */
public class GeometryUtils extends com.dordeno.xiaoying.sdk.utils.engine.GeometryUtils {
}
