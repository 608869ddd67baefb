/*
 * Toggles one of the two low bits of clip property 12342 on the clip at index, with enable
 * choosing which bit. Each perform flips its bit, so the undo action is the same operation built
 * again, which flips that bit back.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

/**
 * Clip flag action
 * <p>
 * Flips one of the two low bits of clip property 12342
 */
public class ClipFlagOp extends EffectAction {
    private int index;
    private boolean enable;
    private int flagValue;

    public ClipFlagOp(EditContext context, int index, boolean enable) {
        super(context);
        this.index = index;
        this.enable = enable;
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
        QClip clip = ClipUtils.getClip(storyboard, index);
        if (clip == null) {
            return false;
        }

        // Example: flag 2 with enable true gives 2 | 1 = 3, and flag 3 with enable false gives 0 |
        // 1 = 1. Bits above bit 1 are not carried into flagValue.
        int flag = (Integer) clip.getProperty(12342);
        int lowBit = flag & 1;
        int highBit = flag & 2;
        if (enable) {
            // flip bit 0, keep bit 1
            flagValue = highBit | (~lowBit & 1);
        } else {
            // flip bit 1, keep bit 0
            flagValue = (~highBit & 2) | lowBit;
        }
        int ok = clip.setProperty(12342, flagValue);
        return ok == 0;
    }

    public boolean isEnabled() {
        return enable;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // Same index and same enable, so performing it flips the same bit a second time and
        // restores the earlier value of that bit.
        return new ClipFlagOp(getEditContext(), index, enable);
    }

    @Override
    public int getActionType() {
        return 13;
    }

    /**
     * Turning the mirror on sets the horizontal bit.
     */
    public boolean isHorizontal() {
        return enable;
    }

    public boolean isMirror() {
        return enable;
    }
}
