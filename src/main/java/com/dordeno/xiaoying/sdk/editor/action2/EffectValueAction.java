package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.engine.clip.QEffect;

/**
 * An edit that writes one value onto the effect at an index of the model's group, and whose undo
 * writes the old value back.
 */
abstract class EffectValueAction<T> extends EditorEventData {

    protected final int index;
    protected final EffectDataModel model;
    protected final T oldValue;
    protected final T newValue;

    EffectValueAction(EditContext context, int index, EffectDataModel model, T oldValue, T newValue) {
        super(context);
        this.index = index;
        this.model = model;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * Writes the value onto the effect; 0 is success.
     */
    protected abstract int write(QEffect effect, T value);

    /**
     * The same edit from newValue back to oldValue.
     */
    protected abstract CommandEvent reverse();

    @Override
    public boolean apply() {
        QEffect effect = EffectEditor.getEffect(getEditContext().getStoryboard(), getGroupId(), index);
        return effect != null && write(effect, newValue) == 0;
    }

    @Override
    protected CommandEvent createUndoAction() {
        return oldValue == null ? null : reverse();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getGroupId() {
        return model.groupId;
    }

    @Override
    public EffectDataModel getClipCopy() {
        try {
            return model.copy();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
