package com.dordeno.xiaoying.sdk.utils.engine;

/** The engine holder under the name its callers use (see keyframe.EngineHolder). */
public class ResourceHelper extends com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder {
}
