/*
 * Writes a set of effect property values to the group effect of one clip, putting the clip into
 * advanced mode first. perform applies fromProps. The undo op takes toProps in that place and has
 * no second array, so it cannot itself be undone. changeType marks the op as a reset or records
 * how the first value moved, and it is copied to the undo op.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

public class EffectPropertyOp extends EffectAction {
    private QStyle.QEffectPropertyData fromProps[];
    private QStyle.QEffectPropertyData toProps[];
    private boolean resetFlag, fixedFlag;
    private int index;
    private int changeType; // 特效属性变化类型 1 重置 2 增加 3 减小 0 无变化


    public EffectPropertyOp(EditContext context, int clipIndex,
                            QStyle.QEffectPropertyData[] propFrom, QStyle.QEffectPropertyData[] propTo,
                            boolean isReset, boolean isFixed) {
        super(context);
        this.index = clipIndex;
        this.fromProps = propFrom;
        this.toProps = propTo;
        this.resetFlag = isReset;
        this.fixedFlag = isFixed;

        computeChangeType();
    }

    /**
     * Reset takes priority over the values; otherwise only the first elements are compared: from
     * 50 to 30 gives 2, from 30 to 50 gives 3, and equal values leave 0. A null toProps also
     * leaves 0, and a non-null toProps needs a fromProps with at least one element.
     */
    private void computeChangeType() {
        if (resetFlag) {
            changeType = 1;
        } else {
            if (toProps != null) {
                if (toProps[0].mValue < fromProps[0].mValue) {
                    changeType = 2;
                } else if (toProps[0].mValue > fromProps[0].mValue) {
                    changeType = 3;
                }
            }
        }

    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public boolean perform() {
        EditContext context = getEditContext();
        QStoryboard storyboard = context.getStoryboard();
        if (storyboard == null) {
            return false;
        }

        QClip originClip = ClipUtils.getClip(storyboard, index);
        ClipPropertyUtils.setAdvancedMode(originClip, true);
        // The group effect is looked up with the arguments -10 and 0 and receives every entry of
        // fromProps; only the return value of applyEffectProperties decides success.
        QEffect filterEffect = ClipPropertyUtils.getGroupEffect(originClip,
                -10, 0);

        int ret = ClipPropertyUtils.applyEffectProperties(fromProps, filterEffect);

        return ret == 0;
    }

    @Override
    public boolean canUndo() {
        return toProps != null;
    }

    @Override
    protected CommandEvent createUndoAction() {
        EffectPropertyOp undoOp = new EffectPropertyOp(getEditContext(), index, toProps, null, resetFlag, fixedFlag);
        // Copying changeType gives the undo op the same isIncrease answer, because its own
        // computeChangeType saw a null toProps and, unless reset, left the value at 0.
        undoOp.changeType = changeType;
        return undoOp;
    }

    public boolean isReset() {
        return resetFlag;
    }

    public boolean isIncrease() {
        return changeType == 2;
    }

    public boolean isFixed() {
        return fixedFlag;
    }

    @Override
    public int getActionType() {
        return 11;
    }

    @Override
    protected boolean needRebuildCache() {
        return true;
    }
}
