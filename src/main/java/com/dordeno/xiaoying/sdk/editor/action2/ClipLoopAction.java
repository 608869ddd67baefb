/*
 * Writes the effect's loop property. The old value is taken as the negation of the new one, so the
 * undo writes the flag back to its opposite.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.model.VeRange;

import xiaoying.engine.clip.QEffect;

/**
 * Makes the effect repeat its source, or not.
 */
public class ClipLoopAction extends EffectValueAction<Boolean> {

    public ClipLoopAction(EditContext context, int index, EffectDataModel model, boolean fromKey, boolean loop, VeRange oldRange) {
        super(context, index, model, !loop, loop);
    }

    @Override
    protected int write(QEffect effect, Boolean value) {
        return effect.setProperty(EffectEditor.PROP_LOOP, value);
    }

    @Override
    protected CommandEvent reverse() {
        // The undo passes oldValue as its loop, so its own old value is this action's new one; the
        // range it is given is null.
        return new ClipLoopAction(getEditContext(), index, model, false, oldValue, null);
    }

    @Override
    public int getActionType() {
        return 55;
    }
}
