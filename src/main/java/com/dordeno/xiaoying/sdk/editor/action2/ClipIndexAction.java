/*
 * Sets the effect's layer property. The old layer comes from the model, and the undo swaps the two
 * values through the private constructor.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.engine.clip.QEffect;

/**
 * Moves the effect to another layer, above or below the others.
 */
public class ClipIndexAction extends EffectValueAction<Float> implements EffectStyleOperation {

    public ClipIndexAction(EditContext context, int index, int layer, EffectDataModel model) {
        // The old value is the model's layerId, and the new one is the int layer as a float.
        super(context, index, model, model.layerId, (float) layer);
    }

    @Override
    protected int write(QEffect effect, Float value) {
        return effect.setProperty(EffectEditor.PROP_LAYER, value);
    }

    @Override
    protected CommandEvent reverse() {
        return new ClipIndexAction(getEditContext(), index, model, newValue, oldValue);
    }

    @Override
    public int getActionType() {
        return 63;
    }

    /**
     * Takes both layers as stored values, so the undo puts back the old layer without reading the
     * model again.
     */
    private ClipIndexAction(EditContext context, int index, EffectDataModel model, Float oldLayer, Float layer) {
        super(context, index, model, oldLayer, layer);
    }
}
