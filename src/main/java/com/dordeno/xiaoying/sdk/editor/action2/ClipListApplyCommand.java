/*
 * Adds each model in clipItems to the storyboard through EffectEditor. For group 20 items with
 * fileType 1, it then writes their source and trim ranges onto the new engine effect. Failed adds
 * are counted and skipped, so the position used for the ranges stays aligned with the effects that
 * were really added. The undo is a ClipListAddCommand that removes the same models from index
 * again.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import java.util.List;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;

public class ClipListApplyCommand extends EditorEventData implements EffectAddAction, EffectMultiAddOperate {
    private List<EffectDataModel> clipItems;
    private int index;
    private int sourceIndex;
    /**
     * Set from applySuccess and returned by supportUndo, so a command built with false is not
     * undoable.
     */
    private boolean flag;

    public ClipListApplyCommand(EditContext editContext, int index, List<EffectDataModel> clipItems, int sourceIndex,
                                boolean applySuccess) {
        super(editContext);
        this.index = index;
        this.sourceIndex = sourceIndex;
        this.clipItems = clipItems;
        this.flag = applySuccess;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public int getOperateType() {
        return 39;
    }

    @Override
    public boolean supportUndo() {
        return flag;
    }

    @Override
    public EffectDataModel getEffectModel() {
        return null;
    }

    @Override
    public boolean needNotifyChange() {
        return false;
    }

    @Override
    public int getGroupId() {
        return 20;
    }

    @Override
    public boolean execute() {
        if (this.clipItems == null || this.clipItems.isEmpty()) {
            return false;
        }

        // Count of failed adds so far. It is subtracted from i to find the position of each
        // successful add.
        int failed = 0;
        for (int i = 0; i < this.clipItems.size(); i++) {
            EffectDataModel item = this.clipItems.get(i);
            boolean success;
            {
                success = EffectEditor.addEffect(getEditContext().getStoryboard(), item,
                        getEditContext().getCanvasSize(), getEditContext().getStreamSize()) == 0;
            }

            if (!success) {
                failed++;
                continue;
            }

            // Added items are taken to land at consecutive positions from index, e.g. index 3 and
            // two earlier added items gives position 5. The result of c is not checked.
            if (getGroupId() == 20 && item.fileType == 1) {

                // 应用起始和结束时间
                c(item, index + i - failed);
            }
        }
        // Returns true for any non-empty list, even when every add failed.
        return true;
    }

    @Override
    protected CommandEvent createUndoAction() {
        return new ClipListAddCommand(getEditContext(), index, clipItems, sourceIndex);
    }

    /**
     * Writes the model's source range to property 4108 and its trim range to property 4189 on the
     * effect at index in group 20. Returns false if either range is missing or no effect is found.
     * Stops at the first non-zero engine code.
     */
    private boolean c(EffectDataModel item, int index) {
        if (item.getSrcRange() == null || item.getTrimRange() == null) {
            return false;
        }

        QEffect effect = ClipUtils.getStoryboardEffect(getEditContext().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }

        int result =
                effect.setProperty(4108, new QRange(item.getSrcRange().getmPosition(),
                        item.getSrcRange().getmTimeLength()));
        if (result != 0) {
            return false;
        }

        result = effect.setProperty(4189, new QRange(item.getTrimRange().getmPosition(),
                item.getTrimRange().getmTimeLength()));

        return result == 0;
    }

    public List<EffectDataModel> getClipItems() {
        return this.clipItems;
    }
}
