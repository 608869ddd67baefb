/*
 * Orders keyframes by ascending relativeTime, returning 0 for equal times, as used to re-sort
 * keyframe lists after an insert.
 */
package com.dordeno.vivacut.editor.stage.clipedit.keyframe;

import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;

import java.util.Comparator;

/**
 * 关键帧按时间比较器
 */
public final class KeyFrameComparator implements Comparator<ClipKeyFrameModel> {

    @Override
    public int compare(ClipKeyFrameModel o1, ClipKeyFrameModel o2) {
        return compareKeyFrames(o1, o2);
    }

    public int compareKeyFrames(ClipKeyFrameModel o1, ClipKeyFrameModel o2) {
        // Equal times return 0.
        return o1.relativeTime > o2.relativeTime ? 1 : (o1.relativeTime < o2.relativeTime ? -1 : 0);
    }
}
