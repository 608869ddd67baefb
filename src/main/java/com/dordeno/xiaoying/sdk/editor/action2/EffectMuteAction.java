/*
 * Switches an effect's mute flag on both the data model and the engine effect, through the shared
 * value-action base. The old value is always the opposite of the requested one, so reverse only
 * has to build the action for the old value.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.engine.clip.QEffect;

/**
 * Mutes an effect (an overlay's or a sticker's video) or gives it its sound back; while muted its
 * volume can't be set.
 */
public class EffectMuteAction extends EffectValueAction<Boolean> implements EffectMuteOperate, EffectAudioFocusAction {

    public EffectMuteAction(EditContext context, int index, EffectDataModel model, boolean mute) {
        super(context, index, model, !mute, mute);
    }

    @Override
    protected int write(QEffect effect, Boolean value) {
        // The model is set before the engine call, so it follows the requested value whatever
        // setProperty returns.
        model.setMute(value);
        return effect.setProperty(EffectEditor.PROP_MUTE, value);
    }

    @Override
    protected CommandEvent reverse() {
        return new EffectMuteAction(getEditContext(), index, model, oldValue);
    }

    @Override
    public int getActionType() {
        return 65;
    }

    @Override
    public boolean isMute() {
        return newValue;
    }

    @Override
    public boolean isAudioFocus() {
        // Audio focus is reported as the same value as the mute state.
        return newValue;
    }
}
