package com.dordeno.xiaoying.sdk.utils.engine;

/** Unique ids under the name their callers use (see IdUtils). */
public class EngineConstants extends IdUtils {
}
