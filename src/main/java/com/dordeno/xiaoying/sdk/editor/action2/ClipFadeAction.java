/*
 * Switches one fade of a music effect between on and off. The old value is taken to be the
 * opposite of the new one, and the undo is another ClipFadeAction for the same side that holds the
 * old value.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;

import xiaoying.engine.clip.QEffect;

/**
 * Turns the fade in or the fade out of the music effect at an index on or off; its undo turns it
 * back.
 */
public class ClipFadeAction extends EffectValueAction<Boolean> implements FadeAction, MusicFadeOperate {

    private final boolean fadeIn;

    public ClipFadeAction(EditContext context, int index, EffectDataModel model, boolean fadeIn, boolean enable) {
        // The old state is assumed to be the opposite of enable, so every ClipFadeAction counts as
        // a toggle.
        super(context, index, model, !enable, enable);
        this.fadeIn = fadeIn;
    }

    @Override
    protected int write(QEffect effect, Boolean value) {
        return effect.setProperty(fadeIn ? EffectSubItemUtils.PROP_FADE_IN : EffectSubItemUtils.PROP_FADE_OUT, value);
    }

    @Override
    protected CommandEvent reverse() {
        // E.g. enable true gives old false; this undo writes false and then holds true as its own
        // old value.
        return new ClipFadeAction(getEditContext(), index, model, fadeIn, oldValue);
    }

    @Override
    public boolean isFadeIn() {
        return fadeIn;
    }

    @Override
    public boolean isEnable() {
        return newValue;
    }

    @Override
    public int getOpType() {
        return 66;
    }
}
