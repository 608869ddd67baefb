/*
 * Trims one clip by writing a cached time range into its range property 12292, then rebuilds
 * transitions and keeps their cache. The op holds copies of two entries, the one applied and the
 * one compared with, and undo is the same op with the two swapped. On a normal run, the applied
 * entry's keyframes are shifted by how far the start moved and then reapplied; on other undo types
 * they are reapplied unchanged. perform fills offset and pendingCache, which are read afterwards
 * through hasFlag, isRangeMode and the getters.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.clip.action.ClipOffsetAction;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

/**
 * Clip trim action
 * <p>
 * Sets the range of {@link #sourceItem} on the clip; the undo action swaps both items.
 */
public class ClipTrimOp extends EffectAction implements ClipOffsetAction {
    /**
     * Clip cache whose range is applied
     */
    private ClipCacheEntry sourceItem;
    /**
     * Start offset of the target range against the source range
     * <p>
     * -> 向右 offset 正值
     * <p>
     * -> 向左 offset 负值
     */
    int offset = 0;
    /**
     * Clip cache the range is compared with
     */
    private ClipCacheEntry targetItem;
    /**
     * Transition cache taken after the trim
     */
    private SparseArray<ClipCacheEntry.CacheItem> pendingCache = new SparseArray<>();
    /**
     * Index
     */
    private int index;


    public ClipTrimOp(EditContext context, int clipIndex,
                      ClipCacheEntry targetItem, ClipCacheEntry sourceItem) {
        super(context);
        this.index = clipIndex;
        // Entries are copied so later changes to the caller's objects do not reach this op; if a
        // copy throws, the rest of the block is skipped and the fields not yet set stay null.
        try {
            if (targetItem != null) {
                this.targetItem = targetItem.copy();
            }
            if (sourceItem != null) {
                this.sourceItem = sourceItem.copy();
            }
        } catch (Throwable throwable) {
            // a failed copy leaves the item null
        }
    }


    @Override
    public boolean perform() {
        return applyTrim();
    }

    @Override
    protected CommandEvent createUndoAction() {
        // Swapping target and source means undo writes the other range and compares it with this
        // one.
        return new ClipTrimOp(getEditContext(), index, sourceItem, targetItem);
    }

    @Override
    public boolean affectsAllClips() {
        return true;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public int getOffset() {
        return offset;
    }

    public SparseArray<ClipCacheEntry.CacheItem> getPendingCache() {
        return pendingCache;
    }

    /**
     * Real Trim clip operation
     *
     * @return True->success, False->fail
     */
    private boolean applyTrim() {
        int start = sourceItem.getStartTime();
        int end = sourceItem.getEndTime();
        int targetStart = targetItem.getStartTime();
        int targetEnd = targetItem.getEndTime();
        // Equal ranges return success before offset, the engine or transitions are touched, so
        // offset stays 0.
        if (start == targetStart && end == targetEnd) {
            return true;
        }
        // Example: source 2000–6000 and target 1000–6000 give offset -1000, which makes hasFlag
        // true.
        offset = targetStart - start;
        EditContext context = getEditContext();
        EngineState streamConfig = context.getStreamConfig();
        QStoryboard storyboard = context.getStoryboard();
        if (streamConfig == null || storyboard == null) {
            return false;
        }
        QClip origin = getClipAt(storyboard, index);
        if (origin == null) {
            return false;
        }
        origin.setProperty(12339, false);
        QRange dst = (QRange) origin.getProperty(12292);
        if (dst == null) {
            return false;
        }
        // A negative start is clamped to 0 before the range is built, while offset above was
        // computed from the raw value.
        if (start < 0) {
            start = 0;
        }
        // Slot 0 of the range holds the start and slot 1 the length: start 2000 and end 6000 give
        // (2000, 4000).
        dst.set(0, start);
        int duration = end - start;
        dst.set(1, duration);
        // A zero length returns false after dst was changed but before it is written back with
        // setProperty.
        if (duration == 0) {
            return false;
        }
        origin.setProperty(12292, dst);
        // Normal runs shift the keyframes to the new start; other undo types reapply the stored
        // keyframes as they are.
        if (undoType == UndoType.normal) {
            updateItemTimes(targetItem.getStartTime(), sourceItem);
        } else {
            if (sourceItem.getKeyFrames() != null) {
                KeyframeTransformAction frameTransformAction = new KeyframeTransformAction(getEditContext(),
                        index, sourceItem.getKeyFrames(),
                        new ArrayList<ClipKeyFrameModel>(),
                        null, false, false);
                frameTransformAction.perform();
            }
        }
        // Runs on every trim that gets this far; its transition cache is what isRangeMode and
        // getAffectedClips report.
        AutoTransitionAction action = new AutoTransitionAction(getEditContext());
        action.perform();
        SparseArray<ClipCacheEntry.CacheItem> transitionCache = action.transitionCache;
        pendingCache = transitionCache;
        return true;
    }

    /**
     * Moves each keyframe's relativeTime by start minus the bean's start time, applies the list to
     * the clip and stores it back on the bean. Example: bean start 2000 and start 1000 move each
     * keyframe by -1000. Null entries are removed first, and a null or empty list returns without
     * touching the clip.
     */
    public void updateItemTimes(int start, ClipCacheEntry bean) {
        if (bean == null || bean.getKeyFrames() == null) {
            return;
        }
        ArrayList<ClipKeyFrameModel> data = bean.getKeyFrames();
        if (data == null || data.isEmpty()) {
            return;
        }
        int tempStart = bean.getStartTime();
        bean.getEndTime();
        Iterator<ClipKeyFrameModel> iterator = data.iterator();
        while (iterator.hasNext()) {
            ClipKeyFrameModel curData = iterator.next();
            if (curData == null) {
                iterator.remove();
            }
        }
        boolean needUpdate = (tempStart != start);
        int moved = start - tempStart;
        for (ClipKeyFrameModel keyFrame : data) {
            if (keyFrame == null) {
                continue;
            }
            {
                if (needUpdate) {
                    keyFrame.relativeTime += moved;
                }
            }
        }
        KeyframeTransformAction frameTransformAction = new KeyframeTransformAction(getEditContext(), index,
                data, new ArrayList<ClipKeyFrameModel>(), null,
                false, false);
        frameTransformAction.perform();
        bean.setKeyFrames(data);
    }

    private QClip getClipAt(QStoryboard board, int i) {
        return ClipUtils.getClip(board, i);
    }

    @Override
    public int getActionType() {
        return 3;
    }

    @Override
    protected boolean needRebuildCache() {
        return true;
    }

    /**
     * Flagged when the start moved, so the clip's effects are applied again from its new start.
     */
    public boolean hasFlag() {
        return offset != 0;
    }

    /**
     * True when the trim rebuilt the transitions of other clips too.
     */
    public boolean isRangeMode() {
        return pendingCache != null && pendingCache.size() > 0;
    }

    public SparseArray<ClipCacheEntry.CacheItem> getAffectedClips() {
        return getPendingCache();
    }
}
