package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.utils.QBitmap;

import xiaoying.engine.clip.QEffect;

/**
 * Gives the effect a picture to show, with a delay in ms.
 */
public class ClipBitmapAction extends EffectValueAction<QBitmap> implements EffectBitmapAction {

    public ClipBitmapAction(EditContext context, EffectDataModel model, int index, QBitmap bitmap, int delay) {
        super(context, index, model, null, bitmap);
    }

    @Override
    protected int write(QEffect effect, QBitmap value) {
        return effect.setProperty(EffectEditor.PROP_BITMAP, value);
    }

    @Override
    protected CommandEvent reverse() {
        return new ClipBitmapAction(getEditContext(), model, index, newValue, 0);
    }

    @Override
    public int getActionType() {
        return 61;
    }

    @Override
    public int getPosition() {
        return index;
    }

    @Override
    public QBitmap getBitmap() {
        return newValue;
    }
}
