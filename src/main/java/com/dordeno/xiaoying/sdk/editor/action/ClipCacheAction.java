/*
 * Moves one storyboard clip from clipIndex to targetIndex and records the transition cache
 * produced afterwards. run performs the move through ClipUtils. It then always runs a fresh
 * TransitionCacheAction and keeps its transitionCache, which both getCacheEntries and
 * getAffectedClips return. cloneAction builds the same action with the two indices swapped, so
 * running the clone moves the clip back.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.clip.action.ClipSortAction;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import android.util.SparseArray;

import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Undoable action that moves the clip at clipIndex to position targetIndex, then keeps the
 * transition cache taken after the move.
 */
public class ClipCacheAction extends ClipAction implements ClipSortAction {

    private int clipIndex;
    private int targetIndex;

    /**
     * Starts empty and is replaced, not merged, each time run completes, so callers see only the
     * cache from the latest run.
     */
    private SparseArray<ClipCacheEntry.CacheItem> cacheEntries = new SparseArray<>();

    public ClipCacheAction(EditorContext context, int clipIndex, int targetIndex) {
        super(context);
        this.clipIndex = clipIndex;
        this.targetIndex = targetIndex;
    }

    @Override
    public int getIndex() {
        return -1;
    }

    @Override
    protected CommandEvent cloneAction() {
        // Swapping the indices gives the reverse move: a clip moved from 2 to 5 is moved by the
        // clone from 5 back to 2.
        return new ClipCacheAction(getEditorContext(), targetIndex, clipIndex);
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public boolean run() {
        return restoreClip();
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public int getEffectIndex() {
        return targetIndex;
    }

    public SparseArray<ClipCacheEntry.CacheItem> getCacheEntries() {
        return cacheEntries;
    }

    @Override
    public int getType() {
        return 2;
    }

    private boolean restoreClip() {
        QStoryboard theStoryboard = getEditorContext().getStoryboard();
        QClip clip = ClipUtils.getClip(theStoryboard, clipIndex);
        boolean restored = false;
        // A missing clip skips the move but still rebuilds the transition cache below, and run
        // then reports false.
        if (clip != null)
            restored = (ClipUtils.moveClip(theStoryboard, clip, targetIndex) == 0);
        TransitionCacheAction transitionCacheAction = new TransitionCacheAction(getEditorContext());
        transitionCacheAction.run();
        cacheEntries = transitionCacheAction.transitionCache;
        return restored;
    }

    /**
     * The timeline's sort has already moved its item; an undo or redo moves it from clipIndex to targetIndex.
     */
    @Override
    public boolean needMove() {
        return isUndoRedo() && clipIndex != targetIndex;
    }

    public int getFromIndex() {
        return clipIndex;
    }

    public int getToIndex() {
        return targetIndex;
    }

    public SparseArray<ClipCacheEntry.CacheItem> getAffectedClips() {
        return getCacheEntries();
    }
}
