/*
 * Builds a storyboard on the shared engine that holds one clip at index 0. It returns null on a
 * null clip or a non-zero engine code.
 */
package com.dordeno.xiaoying.sdk.utils.storyboard;

import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

public class StoryboardUtils {
    /** A storyboard that plays the one clip, or null. */
    public static QStoryboard createStoryboard(QClip clip) {
        QStoryboard storyboard = new QStoryboard();
        if (clip == null || storyboard.init(EngineHolder.getInstance().getEngine(), null) != 0) {
            return null;
        }
        if (storyboard.insertClip(clip, 0) != 0) {
            // Init has succeeded by this point, so it is undone before returning null for the
            // failed insert.
            storyboard.unInit();
            return null;
        }
        return storyboard;
    }
}
