/*
 * Moves one clip of the storyboard to a new position and then rebuilds the automatic transitions,
 * keeping the resulting transition cache in entries for callers. apply() does the move; copy()
 * builds the reverse move.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import android.util.SparseArray;

import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

public class SnapshotClipAction extends EffectAction {

    private int clipIndex;
    private int position;

    /**
     * Replaced on each apply by AutoTransitionAction's cache, so it holds only the latest run.
     */
    private SparseArray<ClipCacheEntry.CacheItem> entries = new SparseArray<>();

    public SnapshotClipAction(EditContext editContext, int clipIndex, int position) {
        super(editContext);

        this.clipIndex = clipIndex;
        this.position = position;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public boolean apply() {
        return updateClipPosition();
    }

    @Override
    protected CommandEvent copy() {
        // The two indices are swapped: the copy moves the clip now at position back to clipIndex,
        // so a move from 2 to 5 is answered by a move from 5 to 2.
        return new SnapshotClipAction(
                getEditContext(),
                this.position,
                this.clipIndex
        );
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getIndex() {
        return -1;
    }

    @Override
    public int getType() {
        return 2;
    }

    public SparseArray<ClipCacheEntry.CacheItem> getEntries() {
        return entries;
    }

    private boolean updateClipPosition() {
        QStoryboard streamData = getEditContext().getStoryboard();
        QClip clip = ClipUtils.getClip(streamData, clipIndex);
        boolean success = false;
        if (clip != null) {
            success =
                    ClipUtils.moveClip(streamData, clip, position) == 0;
        }
        //更新数据后重构转场
        AutoTransitionAction autoTransitionAction = new AutoTransitionAction(getEditContext());
        autoTransitionAction.apply();
        this.entries = autoTransitionAction.transitionCache;
        return success;
    }
}
