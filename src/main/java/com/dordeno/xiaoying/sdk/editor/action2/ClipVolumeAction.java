/*
 * Changes an effect's volume: write stores the rounded level in the model and passes the exact
 * float to the engine, reverse exchanges the old and new volumes for undo, and getVolume and
 * getNewValue both report the rounded new level.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.engine.clip.QEffect;

/**
 * Sets the volume of an effect (0 to 100).
 */
public class ClipVolumeAction extends EffectValueAction<Float> implements VolumeAction, EffectParamChangedEvent {

    public ClipVolumeAction(EditContext context, int index, EffectDataModel model, float oldVolume, float volume) {
        super(context, index, model, oldVolume, volume);
    }

    @Override
    protected int write(QEffect effect, Float value) {
        // the model keeps the level too: the stages read it back from the effect list
        model.volume = Math.round(value);
        // The model is updated before this call, so it holds the new level even when the engine
        // returns a failure code.
        return effect.setProperty(EffectEditor.PROP_VOLUME, value);
    }

    @Override
    protected CommandEvent reverse() {
        return new ClipVolumeAction(getEditContext(), index, model, newValue, oldValue);
    }

    @Override
    public int getActionType() {
        return 60;
    }

    @Override
    public int getVolume() {
        // Math.round rounds halves up, so 49.5 reports as 50 and 49.4 as 49.
        return Math.round(newValue);
    }

    @Override
    public int getNewValue() {
        return getVolume();
    }
}
