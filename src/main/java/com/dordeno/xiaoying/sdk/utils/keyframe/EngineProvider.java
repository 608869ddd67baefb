package com.dordeno.xiaoying.sdk.utils.keyframe;

/** The engine holder under the name its callers use (see keyframe.EngineHolder). */
public class EngineProvider extends com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder {
}
