package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.utils.QBitmap;

import xiaoying.engine.clip.QEffect;

/**
 * Gives the effect a picture to show, with a delay in ms; its undo gives back the picture it showed.
 */
public class ClipBitmapAction extends EffectValueAction<QBitmap> implements EffectBitmapAction {

    public ClipBitmapAction(EditContext context, EffectDataModel model, int index, QBitmap bitmap, int delay) {
        super(context, index, model, shown(context, model, index), bitmap);
    }

    /**
     * The picture the effect shows now, or null when it shows none.
     */
    private static QBitmap shown(EditContext context, EffectDataModel model, int index) {
        QEffect effect = EffectEditor.getEffect(context.getStoryboard(), model.groupId, index);
        return effect == null ? null : (QBitmap) effect.getProperty(EffectEditor.PROP_BITMAP);
    }

    @Override
    protected int write(QEffect effect, QBitmap value) {
        return effect.setProperty(EffectEditor.PROP_BITMAP, value);
    }

    @Override
    protected CommandEvent reverse() {
        return new ClipBitmapAction(getEditContext(), model, index, oldValue, 0);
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
