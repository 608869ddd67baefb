package com.dordeno.xiaoying.sdk.utils.keyframe;

/** The engine holder under the name its callers use (see keyframe.EngineHolder). */
public class KeyframeHelper extends com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder {
}
