package com.dordeno.xiaoying.sdk.utils.keyframe;

/** The editor's project list under the name its callers use (see keyframe.EngineState). */
public class ProjectMgr extends com.dordeno.xiaoying.sdk.utils.keyframe.EngineState {
}
