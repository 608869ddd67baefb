package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.clip.action.ClipEditAction;

import com.dordeno.xiaoying.sdk.editor.clip.action.ClipChangeAction;

import com.dordeno.xiaoying.sdk.editor.clip.action.ClipStateAction;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import android.util.SparseArray;

import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.ClipSource;

import java.util.List;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Removes the given clips, which stand one after another from a clip index, and rebuilds the
 * transitions. Its undo puts the same clips back.
 */
public class ClipDeleteAction extends ClipAction implements ClipStateAction, ClipChangeAction, ClipEditAction {

    private final int index;
    private final List<ClipCacheEntry> clips;
    private final int fromType;
    private final int deleteType;
    private SparseArray<ClipCacheEntry.CacheItem> affectedClips = new SparseArray<>();

    public ClipDeleteAction(EditorContext context, int index, List<ClipCacheEntry> clips, int fromType,
                            int deleteType) {
        super(context);
        this.index = index;
        this.clips = clips;
        this.fromType = fromType;
        this.deleteType = deleteType;
    }

    @Override
    public boolean execute() {
        QStoryboard storyboard = getContext().getStoryboard();
        if (storyboard == null || clips == null || clips.isEmpty()
                || index < 0 || index + clips.size() > storyboard.getClipCount()) {
            return false;
        }
        for (int i = clips.size() - 1; i >= 0; i--) {
            QClip clip = storyboard.getClip(index + i);
            if (clip == null || storyboard.removeClip(clip) != 0) {
                return false;
            }
        }
        TransitionCacheAction transitionCacheAction = new TransitionCacheAction(getContext());
        transitionCacheAction.execute();
        affectedClips = transitionCacheAction.transitionCache;
        return true;
    }

    @Override
    protected CommandEvent createUndoAction() {
        return new ClipListAction(getContext(), index, clips, ClipSource.EDITOR_INSERT);
    }

    @Override
    public int getActionType() {
        return 1;
    }

    @Override
    public int getClipIndex() {
        return index;
    }

    /**
     * The transitions as they stand after the removal, by clip index.
     */
    public SparseArray<ClipCacheEntry.CacheItem> getAffectedClips() {
        return affectedClips;
    }

    /**
     * A removal leaves the player to be reopened in place.
     */
    @Override
    public int getState() {
        return 0;
    }

    /**
     * It holds no engine clips: the removed ones are kept as cache entries for its undo.
     */
    @Override
    public void release() {
    }

    public List<ClipCacheEntry> getDeletedClips() {
        return clips;
    }

    /**
     * Removing the clips that a duplicate had added (delete type 2).
     */
    public boolean isDuplicate() {
        return deleteType == 2;
    }

    /**
     * The undo of an add, which puts the added clips out again (delete type 1, as ClipListAction makes it).
     */
    public boolean isAddUndo() {
        return deleteType == 1;
    }

    /**
     * A removal adds no clips.
     */
    @Override
    public boolean isAdd() {
        return false;
    }
}
