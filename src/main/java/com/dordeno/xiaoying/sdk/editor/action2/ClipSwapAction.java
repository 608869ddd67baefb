/*
 * Swaps the file an effect plays: the public constructor reads the old path from model and the new
 * one from source, write passes the value to the engine's path property, and reverse builds an
 * action with the two paths exchanged, so undoing restores the earlier file.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.engine.clip.QEffect;

/**
 * Lets the effect play the file of another effect.
 */
public class ClipSwapAction extends EffectValueAction<String> implements ClipChangeAction {

    public ClipSwapAction(EditContext context, int index, EffectDataModel model, EffectDataModel source) {
        // Both paths are read once here, so later changes to source do not reach this action.
        super(context, index, model, model.getFilePath(), source.getFilePath());
    }

    @Override
    protected int write(QEffect effect, String value) {
        return effect.setProperty(EffectEditor.PROP_PATH, value);
    }

    @Override
    protected CommandEvent reverse() {
        return new ClipSwapAction(getEditContext(), index, model, newValue, oldValue);
    }

    @Override
    public int getActionType() {
        return 58;
    }

    private ClipSwapAction(EditContext context, int index, EffectDataModel model, String oldPath, String newPath) {
        super(context, index, model, oldPath, newPath);
    }

    @Override
    public int getEffectIndex() {
        return index;
    }
}
