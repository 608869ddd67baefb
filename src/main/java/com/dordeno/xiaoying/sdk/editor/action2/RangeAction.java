/*
 * Moves or trims an effect's time range in the storyboard and keeps the cached item and its key
 * frames in line. The constructor records the new range from start and length, and the item's
 * current range as oldRange. apply checks the index, writes the new range to the engine effect
 * through property 4098, and updates the cache. For group 20 items with file type 1 it also writes
 * the file range through applyEffectEnd, then trims and adjusts key frames. createCopy builds the
 * reverse step from the backup item.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EffectTrimUtils;

import java.util.List;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;

/**
 * 调整时间范围.
 */

public class RangeAction extends EditorEventData implements EffectRangeOperate {

    private int index;
    //编辑element对象
    private EffectDataModel cacheItem;
    private EffectDataModel alternateItem;
    private VeRange newRange;
    private boolean undoable;
    private boolean isMove;
    private VeRange oldRange;

    public RangeAction(EditContext ctx, int index,
                       EffectDataModel item,
                       EffectDataModel altItem,
                       int start, int length,
                       boolean isMove, boolean undoable) {
        super(ctx);
        this.index = index;
        this.cacheItem = item;
        this.undoable = undoable;
        try {
            // Any exception, including a null altItem, leaves alternateItem null, and hasAlternate
            // then returns false.
            this.alternateItem = altItem.duplicate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.newRange = new VeRange(start, length);
        // Taken at construction, before apply changes the item, so it holds the range to return
        // to.
        this.oldRange = new VeRange(item.getRange());
        this.isMove = isMove;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getCacheItemCopy() {
        EffectDataModel item = null;
        try {
            item = cacheItem.duplicate();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return item;
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    protected CommandEvent createCopy() {
        // The reverse step acts on the backup item, targets oldRange and has no backup of its own.
        // Example: a move from (1000, 500) to (2000, 500) yields a step with start 1000 and length
        // 500.
        return new RangeAction(getEditContext(), index, alternateItem, null, oldRange.getmPosition(), oldRange.getmTimeLength(), isMove, undoable);
    }


    @Override
    public boolean hasAlternate() {
        // Both the undoable flag and a backup item are needed for a reverse step.
        return undoable && alternateItem != null;
    }

    @Override
    public boolean apply() {

        List<EffectDataModel> effects = getEditContext().getEditorData().getEffectList(cacheItem.groupId);
        int total = (effects == null) ? 0 : effects.size();

        // The index must fall inside the cached list for the item's group. With 3 effects only 0
        // to 2 pass, and a missing or empty list rejects every index.
        if (index < 0 || index >= total || newRange == null) {
            return false;
        }

        QEffect qEffect = ClipUtils.getEffect(getEditContext().getStoryboard(), cacheItem.groupId, index);


        if (qEffect == null) {
            return false;
        }
        QRange qrg = new QRange(newRange.getmPosition(), newRange.getmTimeLength());
        // The engine's range before the write is kept because adjustKeyFrames needs both the old
        // and the new range.
        QRange oldqRange = (QRange) qEffect.getProperty(4098);
        boolean success = qEffect.setProperty(4098, qrg) == 0;
        if (success) {
            // The cache follows only once the engine has accepted the range.
            cacheItem.setRange(newRange);
        }

        if (success && cacheItem.groupId == 20
                && cacheItem.fileType == 1) {
            // A failure here skips the key frame work and makes apply return false, though the new
            // range is already written.
            success = applyEffectEnd();
        }

        if (success) {
            // Key frames are trimmed to the new range first, then shifted from the old engine
            // range to the new one.
            EffectTrimUtils.trimKeyFrames(newRange,
                    cacheItem.keyFrameCollection,
                    isMove, getEditContext().getStoryboard(),
                    getGroupId(), index);
            //关键帧修正
            EffectTrimUtils.adjustKeyFrames(oldqRange, newRange,
                    isMove,getEditContext().getStoryboard(),
                    cacheItem.groupId, index);

        }

        return success;
    }

    private boolean applyEffectEnd() {
        QEffect effect = ClipUtils.getEffect(getEditContext().getStoryboard(),
                cacheItem.groupId, index);
        if (effect == null) {
            return false;
        }

        // An edit writes the file range that its stage set; its undo, whose item is the effect as it
        // was before the edit, gives that item's file range back.
        VeRange vRange = undoType == CommandEvent.UndoType.undo ? cacheItem.getSrcRange() : cacheItem.getEndRange();
        return effect.setProperty(4108,
                new QRange(vRange.getmPosition(), vRange.getmTimeLength()))
                == 0;
    }

    /**
     * Returns the same isMove flag as isMove().
     */
    public boolean isReversed() {
        return isMove;
    }

    /**
     * A move keeps the effect's length.
     */
    @Override
    public boolean isMove() {
        return isMove;
    }

    @Override
    public int getActionType() {
        return 3;
    }

    public String getCacheKey() {
        // An absent cached item gives an empty key.
        return cacheItem == null ? "" : cacheItem.getUniqueId();
    }

    public EffectKeyFrameCollection getKeyFrameCollection() {
        return cacheItem.keyFrameCollection;
    }
}
