package com.dordeno.vivacut.editor.stage.effect.keyframe;

import com.dordeno.xiaoying.sdk.editor.cache.keyframe.BaseKeyFrameModel;

import java.util.Comparator;

/**
 * kf 时间比较器
 */
public class KeyFrameTimeComparator implements Comparator<BaseKeyFrameModel> {
    /**
     * Sorts key frames by getCurTime, earliest first; equal times return 0.
     */
    @Override
    public int compare(BaseKeyFrameModel o1, BaseKeyFrameModel o2) {
        if (o1.getCurTime() > o2.getCurTime()) {
            return 1;
        } else if (o1.getCurTime() < o2.getCurTime()) {
            return -1;
        } else {
            return 0;
        }
    }
}
