/*
 * Sets which part of an effect's source plays: write converts the VeRange to a QRange for the
 * engine's trim property, reverse exchanges the old and new ranges for undo, and shouldApply asks
 * for the effect to be applied again after each trim.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.model.VeRange;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;

/**
 * Sets the part of the effect's source that is played.
 */
public class ClipTrimAction extends EffectValueAction<VeRange> implements TrimAction {

    /**
     * Only stored here and passed unchanged to the reverse action, so undo and redo carry the same
     * value.
     */
    private final int scrollTo;

    public ClipTrimAction(EditContext context, int index, EffectDataModel model, int scrollTo, VeRange oldRange,
                          VeRange newRange) {
        super(context, index, model, oldRange, newRange);
        this.scrollTo = scrollTo;
    }

    @Override
    protected int write(QEffect effect, VeRange range) {
        return effect.setProperty(EffectEditor.PROP_TRIM_RANGE, new QRange(range.getmPosition(), range.getmTimeLength()));
    }

    @Override
    protected CommandEvent reverse() {
        return new ClipTrimAction(getEditContext(), index, model, scrollTo, newValue, oldValue);
    }

    @Override
    public int getActionType() {
        return 3;
    }

    /**
     * The effect plays another part of its source, so it is applied again.
     */
    @Override
    public boolean shouldApply() {
        return true;
    }
}
