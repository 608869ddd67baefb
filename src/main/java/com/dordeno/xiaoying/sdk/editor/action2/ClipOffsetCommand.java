/*
 * Sets the offset of one effect in the storyboard and mirrors it in the cached model. execute
 * applies the value held in oldOffset. The undo swaps the two offsets, so running it writes the
 * other value.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

/**
 * @desc   : 设置特效offset 应用
 */
public class ClipOffsetCommand extends EditorEventData {
    private int index;
    /**
     * The value execute writes, despite its name. The undo command receives newOffset in this
     * slot.
     */
    private int oldOffset;
    private int newOffset;
    private EffectDataModel cacheItem;

    public ClipOffsetCommand(EditContext context, int index, EffectDataModel cacheItem, int oldOffset,
                             int newOffset) {
        super(context);
        this.index = index;
        this.oldOffset = oldOffset;
        this.cacheItem = cacheItem;
        this.newOffset = newOffset;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public int getOperateType() {
        return 4;
    }

    @Override
    public boolean recordToHistory() {
        return false;
    }

    @Override
    public boolean execute() {
        boolean success = EffectEditor.updateEffectOffset(getEditContext().getStoryboard(), getGroupId(), index,
                oldOffset);

        if (success) {
            // The cache is updated only after the engine accepts the offset, so a failure leaves
            // both unchanged.
            this.cacheItem.offset = this.oldOffset;
        }

        return success;
    }

    @Override
    protected CommandEvent createUndoAction() {
        return new ClipOffsetCommand(getEditContext(), index, cacheItem, newOffset, oldOffset);
    }

    @Override
    public int getGroupId() {
        // The group comes from the cached model, so cacheItem must be set before execute or
        // getGroupId runs.
        return cacheItem.groupId;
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

    public int getOldOffset() {
        return this.oldOffset;
    }

    public int getNewOffset() {
        return this.newOffset;
    }

    @Override
    public boolean supportUndo() {
        // A negative newOffset marks a command with nothing to return to. For the undo, this tests
        // the first command's oldOffset.
        return newOffset >= 0;
    }

    @Override
    protected boolean needRefreshPlayer() {
        return true;
    }

}
