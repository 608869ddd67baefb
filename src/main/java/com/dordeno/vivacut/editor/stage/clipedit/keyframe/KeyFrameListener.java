/*
 * Callbacks that supply the cached keyframe list, the current time and the keyframe at a time, and
 * show the long-press tip.
 */
package com.dordeno.vivacut.editor.stage.clipedit.keyframe;

import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;

import java.util.ArrayList;

public interface KeyFrameListener {
    ClipCacheEntry getKeyFrameCache();

    ArrayList<ClipKeyFrameModel> getKeyFrameItems();

    void showLongPressTip();

    int getCurTime();

    ClipKeyFrameModel getKeyFrameAt(int curTime);
}
