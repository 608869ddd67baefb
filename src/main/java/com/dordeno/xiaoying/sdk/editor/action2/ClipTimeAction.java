/*
 * Moves an effect to a new start on the timeline: write turns the start into a destination range
 * using the model's current length and passes it to the engine as a QRange, reverse exchanges the
 * old and new starts for undo, and the public getTimeDestRange reports the range the edit leads
 * to.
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
 * Moves the effect on the timeline to a new start, keeping its length.
 */
public class ClipTimeAction extends EffectValueAction<Integer> {

    public ClipTimeAction(EditContext context, int index, EffectDataModel model, int oldStart, int newStart) {
        super(context, index, model, oldStart, newStart);
    }

    @Override
    protected int write(QEffect effect, Integer start) {
        VeRange range = getTimeDestRange(start);
        return effect.setProperty(EffectEditor.PROP_DEST_RANGE, new QRange(range.getmPosition(), range.getmTimeLength()));
    }

    @Override
    protected CommandEvent reverse() {
        return new ClipTimeAction(getEditContext(), index, model, newValue, oldValue);
    }

    private VeRange getTimeDestRange(int start) {
        // The length is read from the model on each call and is 0 when destRange is null; e.g.
        // destRange (1000, 3000) with start 4500 gives (4500, 3000).
        int length = model.destRange == null ? 0 : model.destRange.getmTimeLength();
        return new VeRange(start, length);
    }

    /**
     * Where the effect stands after this edit.
     */
    public VeRange getTimeDestRange() {
        return getTimeDestRange(newValue);
    }

    @Override
    public int getActionType() {
        return 4;
    }
}
