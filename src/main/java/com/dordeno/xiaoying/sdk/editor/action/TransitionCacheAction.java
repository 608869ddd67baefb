/*
 * Walks every clip of the storyboard and re-applies some of their transitions, recording each one
 * it applied in a cache keyed by clip index. A clip with a transition gets the default transition
 * asset when it is the last clip or either it or the next clip is shorter than 68. Otherwise its
 * own transition is cut to half the shorter clip when it is longer than either half.
 * ClipListAction runs this after a refresh and reads the cache afterwards.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import android.text.TextUtils;
import android.util.SparseArray;

import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Transition Cache Action
 */

class TransitionCacheAction extends ClipAction {

    TransitionCacheAction(EditorContext context) {
        super(context);
    }

    /**
     * Holds only transitions this action applied successfully, and clips left untouched have no
     * entry.
     */
    SparseArray<ClipCacheEntry.CacheItem> transitionCache = new SparseArray<>();

    @Override
    public int getActionType() {
        return 21;
    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    @Override
    public int getClipIndex() {
        return 0;
    }

    @Override
    public boolean execute() {
        return fillCache(getContext());
    }

    /**
     * Applies the transitions of the storyboard clips and records the ones that were applied.
     *
     * @param context the editor context
     */
    private boolean fillCache(EditorContext context) {
        // get clips
        List<ClipCacheEntry> clips = EditorClipUtils.loadAllClipItems(context.getStoryboard());
        // create cache
        buildTransitionCache(clips, context);
        // Returns true even when some transitions failed to apply, and a failure only leaves that
        // index out of the cache.
        return true;
    }

    /**
     * Build the transition cache from the list of clips in the storyboard.
     */
    private void buildTransitionCache(List<ClipCacheEntry> clips, EditorContext context) {
        int n = clips.size();
        for (int i = 0; i < n; i++) {
            ClipCacheEntry c = clips.get(i);
            // Clips with no transition file or a zero duration have nothing to adjust.
            if (c == null || TextUtils.isEmpty(c.getTransition().filePath)
                    || c.getTransition().duration == 0) {
                continue;
            }
            ClipCacheEntry nextClip = null;
            if (i + 1 < n) {
                nextClip = clips.get(i + 1);
            }
            // without a next clip, or with a clip shorter than 68, the default transition is used
            if (nextClip == null || c.getClipLength() < 68 || nextClip.getClipLength() < 68) {
                List<String> tfList = new ArrayList<>(1);
                tfList.add(
                        "assets_android://xiaoying/transition/0x0300000000000000.xyt");
                // The default transition is recorded with a duration of 0, and only when applying
                // it succeeded.
                if (new TransitionAction(context, i, tfList, 0, null, false, false).execute()) {
                    transitionCache.put(i, new ClipCacheEntry.CacheItem(
                            "assets_android://xiaoying/transition/0x0300000000000000.xyt", 0));
                }
            } else if (c.getClipLength() / 2 < c.getTransition().duration
                    || nextClip.getClipLength()
                    / 2 < c.getTransition().duration) {
                // With lengths 1000 and 400 and a transition of 300, 400 / 2 = 200 is below 300,
                // so the duration becomes min(500, 200) = 200. A transition no longer than either
                // half falls through both branches and is not cached.
                int duration = Math.min(
                        c.getClipLength()
                                / 2,
                        nextClip.getClipLength()
                                / 2);
                List<String> tfList = new ArrayList<>(1);
                tfList.add(c.getTransition().filePath);
                if (new TransitionAction(context, i, tfList, duration,
                        null, false, false).execute()) {
                    transitionCache.put(i, new ClipCacheEntry.CacheItem(c.getTransition().filePath, duration));
                }
            }
        }
    }
}
