/*
 * Sets the effect's rotation property, reading the rotation it replaces inside write so that the
 * undo can return to it.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.engine.clip.QEffect;

/**
 * Turns the effect to a degree; its undo turns it back to the degree it had.
 */
public class ClipResizeAction extends EffectValueAction<Integer> {

    public ClipResizeAction(EditContext context, int index, EffectDataModel model, int degree, int position, boolean rotation, boolean fromAdjust, int targetDegree) {
        // No old value is known yet; only targetDegree is used, as the new value.
        super(context, index, model, null, targetDegree);
    }

    @Override
    protected int write(QEffect effect, Integer value) {
        Object current = effect.getProperty(EffectEditor.PROP_ROTATION);
        // Recorded just before the write; a missing or non-Integer rotation counts as 0.
        previous = current instanceof Integer ? (Integer) current : 0;
        return effect.setProperty(EffectEditor.PROP_ROTATION, value);
    }

    @Override
    protected CommandEvent reverse() {
        // Rotates from newValue back to the rotation recorded in previous.
        return new ClipResizeAction(getEditContext(), index, model, newValue, previous);
    }

    @Override
    public int getActionType() {
        return 57;
    }

    private Integer previous;

    private ClipResizeAction(EditContext context, int index, EffectDataModel model, Integer from, Integer to) {
        super(context, index, model, from, to);
    }

    @Override
    protected CommandEvent createUndoAction() {
        // Until write has run there is no recorded rotation, so no undo is offered.
        return previous == null ? null : reverse();
    }
}
