/*
 * Copies the storyboard effect found at sourceIndex in the cached group and adds the copy using
 * the cached model, canvas size and stream size. For group 20 with file type 1, apply then also
 * writes the cached clip and trim ranges onto the effect at index. The undo is a flagged
 * UniqueItemOp that removes the effect at index again. The cached model is handed out only as
 * copies.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

/**
 * 复制源位置的特效并按缓存数据添加到故事板
 */
public class ClipRangeOp extends EditorEventData implements EffectDuplicateAction, EffectDuplicateOperate {
    private int index;
    private int sourceIndex;
    private EffectDataModel cacheItem;

    /**
     * sourceIndex picks the effect to copy. index is where the copy is looked up for range updates
     * and for removal on undo.
     */
    public ClipRangeOp(EditContext editContext, int sourceIndex, int index, EffectDataModel dataModel) {
        super(editContext);
        this.index = index;
        this.sourceIndex = sourceIndex;
        this.cacheItem = dataModel;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getOpType() {
        return 11;
    }

    @Override
    public boolean isMergeable() {
        return false;
    }

    @Override
    public EffectDataModel getCacheItem() {
        try {
            // Returns a copy so callers cannot change the model that this op and its undo share. A
            // failed copy yields null.
            return cacheItem.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    protected CommandEvent createRedoOp() {
        // The -1 fills the removal op's extra value. The flag marks the removal as taking away the
        // copy this op made.
        UniqueItemOp addOp = new UniqueItemOp(getEditContext(), index, cacheItem, -1);
        addOp.setFlagged(true);
        return addOp;
    }

    @Override
    public boolean apply() {
        boolean result = false;
        if (getEditContext() == null) {
            return result;
        }

        QStoryboard storyboard = getEditContext().getStoryboard();
        if (storyboard == null) {
            return result;
        }

        if (sourceIndex < 0) {
            return result;
        }

        QEffect effect = EffectEditor.getEffect(storyboard, getGroupId(), sourceIndex);
        if (effect == null) {
            return result;
        }

        QEffect duplicate = effect.duplicate();
        if (duplicate == null) {
            return result;
        }

        // applyEffect reports success as 0. Any other return leaves result false and skips copying
        // the ranges.
        if (EffectEditor.applyEffect(storyboard, duplicate, cacheItem,
                this.getEditContext().getCanvasSize(), this.getEditContext().getStreamSize()) == 0) {
            result = true;
        }

        // In this case the overall result becomes that of applyRanges, so a missing range fails
        // apply even though the copy was added.
        if (result && getGroupId() == 20 && cacheItem.fileType == 1) {
            result = applyRanges();
        }
        return result;
    }

    private boolean applyRanges() {
        boolean result = false;

        if (cacheItem.getClipRange() != null && cacheItem.getTrimRange() != null) {

            QEffect item = ClipUtils.getEffect(getEditContext().getStoryboard(), getGroupId(), index);
            if (item == null) {
                return result;
            }

            // The trim range under 4189 is set only if the clip range under 4108 succeeded. Each
            // range is sent as a position and a length.
            result = item.setProperty(4108,
                    new QRange(cacheItem.getClipRange().getmPosition(),
                            cacheItem.getClipRange().getmTimeLength())) == 0;
            if (!result) {
                return result;
            }

            result = item.setProperty(4189,
                    new QRange(cacheItem.getTrimRange().getmPosition(),
                            cacheItem.getTrimRange().getmTimeLength())) == 0;
        }
        return result;
    }
}
