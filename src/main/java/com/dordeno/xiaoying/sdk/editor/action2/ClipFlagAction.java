/*
 * Flips an effect's mirror flags by XOR, so running the same action twice leaves them as they
 * were; the undo is the same flip again.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.engine.clip.QEffect;

/**
 * Mirrors the effect horizontally or vertically; doing it twice restores it.
 */
public class ClipFlagAction extends EffectValueAction<Boolean> {

    public ClipFlagAction(EditContext context, int index, EffectDataModel model, boolean horizontal) {
        super(context, index, model, horizontal, horizontal);
    }

    @Override
    protected int write(QEffect effect, Boolean value) {
        Object flip = effect.getProperty(EffectEditor.PROP_FLIP);
        int flags = flip instanceof Integer ? (Integer) flip : 0;
        // Bit 1 is horizontal and bit 2 vertical; a missing or non-Integer flag counts as 0. E.g.
        // flags 3 with horizontal gives 3 ^ 1 = 2.
        return effect.setProperty(EffectEditor.PROP_FLIP, flags ^ (value ? 1 : 2));
    }

    @Override
    protected CommandEvent reverse() {
        return new ClipFlagAction(getEditContext(), index, model, newValue);
    }

    @Override
    public int getActionType() {
        return 56;
    }
}
