package com.dordeno.xiaoying.sdk.utils.engine;

/** The editor's project list under the name its callers use (see keyframe.EngineState). */
public class EngineLogger extends com.dordeno.xiaoying.sdk.utils.keyframe.EngineState {
}
