/*
 * Moves or trims one effect by writing a timeline range and a source range, then copies both into
 * the cached model. The constructor snapshots the model's ranges as they are at that moment so the
 * undo can restore them. isMove compares the new timeline length with that snapshot.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.model.VeRange;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;

public class EffectRangeCommand extends EditorEventData implements MusicRangeOperate {
    private EffectDataModel cacheItem;
    private VeRange oldRange;
    private VeRange newRange;
    /**
     * Copy of the model's timeline range at construction. The undo applies it, and
     * isLengthUnchanged compares against it.
     */
    private VeRange originalRange;
    /**
     * Copy of the model's source range at construction, applied as the source range by the undo.
     */
    private VeRange originalRange2;
    private int index;

    public EffectRangeCommand(EditContext editContext, int index, EffectDataModel cacheItem, VeRange oldRange,
                              VeRange newRange) {
        super(editContext);
        this.index = index;
        this.oldRange = oldRange;
        this.newRange = newRange;
        this.cacheItem = cacheItem;
        this.originalRange = new VeRange(cacheItem.getDestRange());
        this.originalRange2 = new VeRange(cacheItem.getSrcRange());
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public int getOperateType() {
        return 6;
    }

    @Override
    public EffectDataModel getEffectModel() {
        try {
            return cacheItem.cloneModel();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean recordToHistory() {
        return false;
    }

    public VeRange getOldRange() {
        // Returns a copy, so callers cannot change the range that execute applies.
        return new VeRange(this.oldRange.getmPosition(), this.oldRange.getmTimeLength());
    }

    public VeRange getNewRange() {
        return new VeRange(this.newRange.getmPosition(), this.newRange.getmTimeLength());
    }

    @Override
    public boolean execute() {
        // Fresh copies are made, so the cache that receives them below shares no objects with the
        // fields.
        VeRange oldRange = new VeRange(this.oldRange.getmPosition(), this.oldRange.getmTimeLength());
        VeRange newRange = new VeRange(this.newRange.getmPosition(), this.newRange.getmTimeLength());

        boolean success;

        // The first range is the effect's place on the timeline, the second the part of its file
        // that it plays (as the stages and the undo below pass them).
        QEffect effect = EffectEditor.getEffect(getEditContext().getStoryboard(), getGroupId(), index);
        // The source range is written only when setting the timeline range returned 0, because &&
        // stops at the first false.
        success = EffectEditor.setEffectRange(getEditContext().getStoryboard(), getGroupId(), index, oldRange) == 0
                && effect.setProperty(EffectEditor.PROP_SRC_RANGE, new QRange(newRange.getmPosition(), newRange.getmTimeLength())) == 0;

        // The cache is only written after the engine returns 0.
        if (success) {
            this.cacheItem.setDestRange(oldRange);
            this.cacheItem.setSrcRange(newRange);
        }

        return success;
    }

    @Override
    protected CommandEvent createUndoAction() {
        return new EffectRangeCommand(getEditContext(), index, cacheItem, this.originalRange, this.originalRange2);
    }

    public boolean isLengthUnchanged() {
        // Ranges are position and length. With an original of (0, 2000), an oldRange of (500,
        // 2000) gives true, a move; (0, 1500) gives false, a trim.
        return this.oldRange.getmTimeLength() == this.originalRange.getmTimeLength();
    }

    /**
     * A move keeps the length on the timeline; a trim changes it.
     */
    @Override
    public boolean isMove() {
        return isLengthUnchanged();
    }
}
