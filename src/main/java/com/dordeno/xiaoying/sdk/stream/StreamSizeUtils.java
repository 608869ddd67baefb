package com.dordeno.xiaoying.sdk.stream;

import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import xiaoying.engine.storyboard.QStoryboard;

/** The stream size of a listed project, null when it is not loaded. */
public class StreamSizeUtils {
    public static VeMSize getStreamSize(String projectPath) {
        QStoryboard storyboard = EngineState.getInstance().getStoryboard(projectPath);
        return storyboard == null ? null : ClipUtils.getStreamSize(storyboard, false);
    }
}
