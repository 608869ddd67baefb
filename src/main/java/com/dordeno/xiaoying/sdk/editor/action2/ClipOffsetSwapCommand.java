/*
 * Writes one offset onto an effect in the storyboard, taking the group from the cached model.
 * Unlike ClipOffsetCommand, it does not change the model's offset field. Its undo swaps oldOffset
 * and newOffset, so each direction writes the value the other held.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

/**
 * @desc   : 交换offset命令
 */
public class ClipOffsetSwapCommand extends EditorEventData {
    private int oldOffset;
    private int newOffset;
    private int index;
    private EffectDataModel cacheItem;

    public ClipOffsetSwapCommand(EditContext context, int index, EffectDataModel cacheItem, int oldOffset,
                                 int newOffset) {
        super(context);
        this.index = index;
        this.cacheItem = cacheItem;
        this.oldOffset = oldOffset;
        this.newOffset = newOffset;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public int getOperateType() {
        return 7;
    }

    @Override
    public boolean execute() {
        // Applies oldOffset and reports the engine helper's result directly. The offsets are
        // swapped when the undo is built, not here.
        return EffectEditor.updateEffectOffset(getEditContext().getStoryboard(), this.getGroupId(), this.index,
                this.oldOffset);
    }

    public int getOldOffset() {
        return this.oldOffset;
    }

    public int getNewOffset() {
        return this.newOffset;
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public EffectDataModel getEffectModel() {
        try {
            // Hands out a clone, so callers do not share the cached model this command holds.
            return cacheItem.cloneModel();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean supportUndo() {
        // Undo needs a non-negative newOffset, because that value becomes the offset the undo
        // applies.
        return newOffset >= 0;
    }

    @Override
    public boolean recordToHistory() {
        return false;
    }

    @Override
    protected boolean needRefreshPlayer() {
        return true;
    }

    @Override
    protected CommandEvent createUndoAction() {
        return new ClipOffsetSwapCommand(getEditContext(), this.index, this.cacheItem, newOffset, oldOffset);
    }
}
