/*
 * Forwards key frame work on a storyboard effect, picked by group id and index, to KeyFrameHelper
 * and keeps no state of its own. Saving or applying a collection, shifting sub-item key frames
 * after a trim and reading a mask value each go straight to one KeyFrameHelper method; both
 * applyTrim overloads end in adjustKeyFrames.
 */
package com.dordeno.xiaoying.sdk.utils.engine;

import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyFrameHelper;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameMaskData;
import xiaoying.engine.storyboard.QStoryboard;

/** The key frame helpers under the names their callers use (see keyframe.KeyFrameHelper). */
public class EffectTrimUtils {
    public static boolean applyKeyFrames(QStoryboard storyboard, int groupId, int index,
                                         EffectKeyFrameCollection collection, boolean forNewStoryboard) {
        return KeyFrameHelper.saveKeyFrameCollection(storyboard, groupId, index, collection, forNewStoryboard);
    }

    /**
     * Unlike the other methods, this takes the range first and the storyboard last, the order
     * KeyFrameHelper.applyKeyFrameCollection uses.
     */
    public static void trimKeyFrames(VeRange range, EffectKeyFrameCollection collection, boolean forNewStoryboard,
                                     QStoryboard storyboard, int groupId, int index) {
        KeyFrameHelper.applyKeyFrameCollection(range, collection, forNewStoryboard, storyboard, groupId, index);
    }

    public static void adjustKeyFrames(QRange oldRange, VeRange newRange, boolean byNewPosition,
                                       QStoryboard storyboard, int groupId, int index) {
        KeyFrameHelper.adjustSubItemKeyFrames(oldRange, newRange, byNewPosition, storyboard, groupId, index);
    }

    /**
     * Same as adjustKeyFrames, with the arguments passed unchanged.
     */
    public static void applyTrim(QRange oldRange, VeRange newRange, boolean byNewPosition,
                                 QStoryboard storyboard, int groupId, int index) {
        adjustKeyFrames(oldRange, newRange, byNewPosition, storyboard, groupId, index);
    }

    public static void applyTrim(VeRange oldRange, VeRange newRange, boolean byNewPosition,
                                 QStoryboard storyboard, int groupId, int index) {
        // The old range is rebuilt as a QRange from its position and time length, so a VeRange at
        // 1000 of length 3000 becomes QRange(1000, 3000) before taking the shared path.
        adjustKeyFrames(new QRange(oldRange.getmPosition(), oldRange.getmTimeLength()), newRange, byNewPosition,
                storyboard, groupId, index);
    }

    public static QKeyFrameMaskData.Value getMaskValue(QEffect effect, int position) {
        return KeyFrameHelper.getMaskValue(effect, position);
    }
}
