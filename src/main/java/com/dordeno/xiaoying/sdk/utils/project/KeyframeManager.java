package com.dordeno.xiaoying.sdk.utils.project;

/** The engine holder under the name its callers use (see keyframe.EngineHolder). */
public class KeyframeManager extends com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder {
}
