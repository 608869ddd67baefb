package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;

import xiaoying.engine.clip.QEffect;

/**
 * Sets the mask of an effect.
 */
public class EffectMaskAction extends EffectValueAction<EffectMaskModel> implements MaskEffectAction, EditorAttributeEvent, MaskOperate {

    public EffectMaskAction(EditContext context, int index, EffectDataModel model, EffectMaskModel oldMask, EffectMaskModel newMask) {
        super(context, index, model, oldMask, newMask);
    }

    @Override
    protected int write(QEffect effect, EffectMaskModel value) {
        return effect.setProperty(EffectEditor.PROP_MASK, value);
    }

    @Override
    protected CommandEvent reverse() {
        EffectMaskAction action = new EffectMaskAction(getEditContext(), index, model, newValue, oldValue);
        action.setResetAll(resetAll);
        return action;
    }

    @Override
    public int getActionType() {
        return 59;
    }

    private int resetAll;

    /**
     * 1 when the mask is reset on all key frames.
     */
    public void setResetAll(int resetAll) {
        this.resetAll = resetAll;
    }

    @Override
    public EffectMaskModel getMaskModel() {
        return newValue;
    }

    @Override
    public boolean needRefresh() {
        return undoType != UndoType.normal;
    }

    @Override
    public int getExtra() {
        return resetAll;
    }

    /**
     * A new mask replaces the effect's old one.
     */
    @Override
    public boolean isMaskUpdated() {
        return newValue != oldValue;
    }

    @Override
    public int getMaskShape() {
        EffectMaskModel mask = newValue != null ? newValue : oldValue;
        return mask == null ? -1 : mask.maskType;
    }

    /**
     * What the step changed (100 the shape, 101 to 106 size to scale): the stages hand it on as resetAll.
     */
    @Override
    public int getMaskChangeType() {
        return resetAll;
    }
}
