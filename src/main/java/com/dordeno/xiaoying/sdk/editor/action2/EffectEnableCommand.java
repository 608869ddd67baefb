/*
 * Turns one effect on or off on the storyboard's data clip. The reverse flag chooses between the
 * reverse and normal disable helpers, and the length of timeRange is passed to either one. The
 * undo is the same command with enable flipped, so applying both returns the effect to its earlier
 * state.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EffectPropertyUtils;

import xiaoying.engine.clip.QEffect;

/**
 * @des 特效enable生效与否的开关
 */
public class EffectEnableCommand extends EditorEventData {
    private EffectDataModel cacheItem;
    private boolean enable;
    private boolean reverse;
    private VeRange timeRange;
    private int index;

    public EffectEnableCommand(EditContext runTime, int index, EffectDataModel cacheItem, boolean reverse,
                               boolean enable, VeRange timeRange) {
        super(runTime);
        this.index = index;
        this.reverse = reverse;
        this.enable = enable;
        this.timeRange = timeRange;
        this.cacheItem = cacheItem;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public int getOperateType() {
        return 5;
    }

    @Override
    public boolean recordToHistory() {
        return false;
    }

    @Override
    public boolean execute() {
        if (getEditContext().getStoryboard() == null) {
            return false;
        }
        // Unlike the other commands here, the effect is looked up on the data clip rather than in
        // the storyboard's effect list, using the cached model's group.
        QEffect qEffect = ClipUtils.getClipEffect(getEditContext().getStoryboard().getDataClip(), getGroupId(), index);
        if (qEffect == null) {
            return false;
        }
        int code;
        // Both helpers take a disable flag, hence !enable: with enable true, the effect is set as
        // not disabled.
        if (reverse) {
            // Only the length of timeRange is read, so timeRange must be non-null when execute
            // runs.
            code = EffectPropertyUtils.setReverseDisable(qEffect, !enable, timeRange.getmTimeLength());
        } else {
            code = EffectPropertyUtils.setDisable(qEffect, !enable, timeRange.getmTimeLength());
        }

        // Any non-zero code from the helper counts as failure.
        return code == 0;
    }

    @Override
    public int getGroupId() {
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

    public boolean isReverse() {
        return this.reverse;
    }

    public boolean isEnable() {
        return this.enable;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // Keeps reverse and timeRange as they are and flips only enable.
        return new EffectEnableCommand(getEditContext(), index, cacheItem, reverse, !isEnable(), timeRange);
    }
}
