/*
 * Walks every clip of the storyboard and re-applies each transition that cannot fit its clips,
 * using a TransitionAction per clip. If the clip is the last one, or either it or the next clip is
 * shorter than 68, the fixed transition asset path is set with duration 0. Otherwise, if the
 * transition is longer than half of either neighbour, the same file is re-applied with the smaller
 * half-length. Each successful re-application is recorded in transitionCache under the clip index.
 * apply() drives the pass and always reports success, while hasChanges() stays false.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import android.text.TextUtils;
import android.util.SparseArray;

import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Re-applies clip transitions that do not fit their clips and records them.
 */
class AutoTransitionAction extends EffectAction {
    /**
     * Re-applied transitions.<br>
     * Key: Clip index<br>Value: transition source
     */
    SparseArray<ClipCacheEntry.CacheItem> transitionCache;

    AutoTransitionAction(EditContext context) {
        super(context);
        // Starts empty and is filled only by apply(), so reading it before apply() yields no
        // entries.
        transitionCache = new SparseArray<>();
    }

    public int getActionType() {
        return 21;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public boolean hasChanges() {
        return false;
    }

    @Override
    public boolean apply() {
        // buildCache never returns false, so a failed TransitionAction shows only as a missing
        // cache entry, not as a failed apply.
        return buildCache(getContext());
    }

    private boolean buildCache(EditContext context) {
        List<ClipCacheEntry> list = EditorClipUtils.loadAllClipItems(context.getStoryboard());
        cacheTransitions(list, context);
        return true;
    }

    /**
     * The list position i is passed to TransitionAction as the clip index, so this relies on
     * loadAllClipItems returning clips in storyboard order.
     */
    private void cacheTransitions(List<ClipCacheEntry> list, EditContext context) {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            ClipCacheEntry oInfo = list.get(i);
            // Skip clips without a transition.
            if (oInfo == null || TextUtils.isEmpty(oInfo.getTransitionSource().filePath) || oInfo.getTransitionSource().duration == 0) {
                continue;
            }
            // We should read next, exclude the latest one.
            ClipCacheEntry oInfo2 = (i + 1 < count)
                ? list.get(i + 1)
                : null;
            // The last clip has no follower, so it takes the same path as a pair with a clip
            // shorter than 68: the fixed asset at duration 0.
            if (oInfo2 == null || oInfo.getClipLength() < 68
                || oInfo2.getClipLength() < 68) {
                List<String> oList = new ArrayList<>(1);
                oList.add("assets_android://xiaoying/transition/0x0300000000000000.xyt");
                TransitionAction op = new TransitionAction(
                    context, i, oList, 0, null, false, false);
                boolean success = op.apply();
                if (success) {
                    transitionCache.put(i, new ClipCacheEntry.CacheItem(
                        "assets_android://xiaoying/transition/0x0300000000000000.xyt", 0));
                }
                // Skips the half-length check below, which needs a non-null next clip.
                continue;
            }
            // Length of transition should not be bigger than half length of one clip;
            // Get the legal transition default length
            if (oInfo.getClipLength() / 2 < oInfo.getTransitionSource().duration || oInfo2.getClipLength() / 2 < oInfo.getTransitionSource().duration) {
                // Integer halves, example: lengths 3000 and 1000 with a 700 transition give 1000/2
                // = 500 < 700, so duration = min(1500, 500) = 500.
                int duration = Math.min(oInfo.getClipLength() / 2, oInfo2.getClipLength() / 2);
                List<String> oList = new ArrayList<>(1);
                oList.add(oInfo.getTransitionSource().filePath);
                TransitionAction op = new TransitionAction(
                    context, i, oList, duration, null, false, false
                );
                boolean success = op.apply();
                if (success) {
                    // Cached with the shortened duration, so the cache shows what was actually
                    // set.
                    transitionCache.put(i, new ClipCacheEntry.CacheItem(oInfo.getTransitionSource().filePath, duration));
                }
            }
        }
    }

}
