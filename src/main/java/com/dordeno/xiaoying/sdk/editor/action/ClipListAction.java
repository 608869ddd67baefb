/*
 * Filters the given clips against the storyboard at the clip index and, when any remain, pushes
 * the engine state, refreshes the engine and rebuilds transitions through a TransitionCacheAction
 * whose cache it then keeps. The undo is a ClipDeleteAction over the same index and list, and
 * several getters are aliases of others.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import android.util.SparseArray;

import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.ClipSource;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import java.util.List;

/**
 * Applies a list of clips at a clip index and rebuilds the transitions.
 */
public class ClipListAction extends ClipAction {

    private int index;
    private List<ClipCacheEntry> clips;
    private ClipSource clipSource;

    public ClipListAction(EditorContext context, int index, List<ClipCacheEntry> clips,
                          ClipSource source) {
        super(context);
        this.index = index;
        this.clips = clips;
        this.clipSource = source;
    }

    @Override
    public boolean execute() {
        return loadClips();
    }

    @Override
    protected CommandEvent createUndoAction() {
        // Runs after execute, so this is the filtered list that loadClips stored, not the one
        // given to the constructor.
        return new ClipDeleteAction(getContext(), index, clips, 0, 1);
    }

    @Override
    public int getOpType() {
        return 0;
    }

    @Override
    public int getClipIndex() {
        return index;
    }

    public int getClipCount() {
        return clips.size();
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    /**
     * Stays empty until an execute with at least one clip left replaces it with the transition
     * cache.
     */
    private SparseArray<ClipCacheEntry.CacheItem> cache = new SparseArray<>();

    public SparseArray<ClipCacheEntry.CacheItem> getCache() {
        return cache;
    }

    private boolean loadClips() {
        EngineState engineState = getContext().getAudioHelper();

        // Overwrites the field, so getClipCount, getAddCount and the undo see only the entries the
        // filter kept.
        clips = EditorClipUtils.filterClipList(engineState, getContext().getStoryboard(),
                clips, index);

        // With nothing left, the engine is neither refreshed nor touched, and the cache keeps its
        // old value.
        boolean result = clips.size() > 0;

        if (result) {
            engineState.applyState(engineState.getState());

            engineState.refresh(false, false);

            // Created after the refresh so it reads the storyboard's clips as they now stand.
            TransitionCacheAction transitionCacheAction = new TransitionCacheAction(getContext());
            transitionCacheAction.execute();

            cache = transitionCacheAction.transitionCache;
        }

        return result;
    }

    public ClipSource getClipSource() {
        return clipSource;
    }

    public int getAddCount() {
        return getClipCount();
    }

    public SparseArray<ClipCacheEntry.CacheItem> getAffectedClips() {
        return getCache();
    }

    public ClipSource getInsertMode() {
        return getClipSource();
    }
}
