package com.dordeno.xiaoying.sdk.editor.action;

import android.util.SparseArray;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;

/**
 * Runs a clip action followed by a clip list action.
 */
public class CombinedCacheAction extends ClipAction {

    private int mClipIndex;
    private SplitClipAction baseAction;
    private ClipListAction clipAction;

    public CombinedCacheAction(EditorContext context, int index, SplitClipAction baseAction,
                                   ClipListAction clipAction) {
        super(context);
        this.mClipIndex = index;
        this.baseAction = baseAction;
        this.clipAction = clipAction;
    }

    @Override
    public int getActionType() {
        return 22;
    }

    @Override
    public boolean needsRefresh() {
        return true;
    }

    @Override
    public int getClipIndex() {
        return mClipIndex;
    }

    /**
     * The undo takes the inserted clips and the split's second part out, and gives the first part
     * its range back.
     */
    @Override
    protected CommandEvent createUndoAction() {
        return baseAction.createUndoAction(((ClipDeleteAction) clipAction.createUndoAction()).getDeletedClips());
    }

    /**
     * The list action runs only when the base action succeeded. A null or failing base action
     * returns false without running it.
     */
    @Override
    public boolean execute() {
        if (baseAction == null || !baseAction.execute()) {
            return false;
        }

        return clipAction != null && clipAction.execute();
    }

    /**
     * Returns the transition cache of the first action.
     *
     * @return The transition cache of the first action.
     */
    public SparseArray<ClipCacheEntry.CacheItem> getBaseCache() {
        // Requires a non-null base action.
        return baseAction.getEntries();
    }

    /**
     * Returns the transition cache of the clip list action.
     *
     * @return the transition cache of the clip list action.
     */
    public SparseArray<ClipCacheEntry.CacheItem> getClipCache() {
        // Requires a non-null clip list action.
        return clipAction.getCache();
    }

    public SparseArray<ClipCacheEntry.CacheItem> getPrevAffectedClips() {
        return getBaseCache();
    }

    public SparseArray<ClipCacheEntry.CacheItem> getNextAffectedClips() {
        return getClipCache();
    }

    /**
     * The freeze moved key frames when the clip it split had any.
     */
    public boolean isKeyFrameUpdated() {
        return baseAction != null && baseAction.hasKeyFrames();
    }
}
