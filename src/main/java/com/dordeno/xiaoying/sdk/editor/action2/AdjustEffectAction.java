package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.constant.EffectIds;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.clip.model.adjust.AdjustEffectParam;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;

/**
 * Applies an adjust setting (brightness, contrast ...) to the effect at an index; its undo applies
 * the previous setting. With needDelParams and no setting (the stage's apply-all), every effect of
 * the group takes the values of the effect at index, and the undo gives each effect its own back.
 */
public class AdjustEffectAction extends EditorEventData implements EffectAdjustOperate {

    private final int index;
    private final EffectDataModel model;
    private final AdjustEffectParam oldParam;
    private final AdjustEffectParam param;
    private final boolean needDelParams;
    /** The effect's sub item types and values before the edit, taken by the manager. */
    public Object subItemTypes;
    public Object subItemValues;
    /** Applied to all: each effect's values before the run, and those that the undo puts back on each. */
    private QStyle.QEffectPropertyData[][] ownValues, effectValues;

    public AdjustEffectAction(EditContext context, int index, EffectDataModel model, AdjustEffectParam oldParam,
                              AdjustEffectParam param, boolean needDelParams) {
        super(context);
        this.index = index;
        this.model = model;
        this.oldParam = oldParam;
        this.param = param;
        this.needDelParams = needDelParams;
    }

    @Override
    public boolean apply() {
        QEffect effect = EffectEditor.getEffect(getEditContext().getStoryboard(), model.groupId, index);
        if (effect == null) {
            return false;
        }
        if (param != null) {
            return write(effect, param.properties, param.templatePath);
        }
        if (!needDelParams) {
            return false;
        }
        QStyle.QEffectPropertyData[] values = valuesOf(effect);
        ownValues = new QStyle.QEffectPropertyData[EffectEditor.getEffectCount(getEditContext().getStoryboard(), model.groupId)][];
        boolean applied = true;
        for (int i = 0; i < ownValues.length; i++) {
            QEffect other = EffectEditor.getEffect(getEditContext().getStoryboard(), model.groupId, i);
            ownValues[i] = valuesOf(other);
            applied &= write(other, effectValues != null ? effectValues[i] : values, effect.getProperty(EffectEditor.PROP_ADJUST));
        }
        return applied;
    }

    private QStyle.QEffectPropertyData[] valuesOf(QEffect effect) {
        return EffectSubItemUtils.getEffectPropertyData(getEditContext().getEngine(), effect, EffectIds.ADJUST_PARAM_ID);
    }

    private static boolean write(QEffect effect, QStyle.QEffectPropertyData[] values, Object templatePath) {
        for (int i = 0; values != null && i < values.length; i++) {
            if (effect.setProperty(EffectEditor.PROP_STYLE_DATA, values[i]) != 0) {
                return false;
            }
        }
        return effect.setProperty(EffectEditor.PROP_ADJUST, templatePath) == 0;
    }

    /** A step of a drag (no old setting) is not undone on its own; its end is. */
    @Override
    public boolean isReversible() {
        return oldParam != null || param == null;
    }

    @Override
    protected CommandEvent createUndoAction() {
        AdjustEffectAction undo = new AdjustEffectAction(getEditContext(), index, model, param, oldParam, needDelParams);
        undo.effectValues = ownValues;
        return undo;
    }

    @Override
    public int getActionType() {
        return 64;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getGroupId() {
        return model.groupId;
    }

    /**
     * Applied to all: the adjustment is the shared one of the whole track.
     */
    @Override
    public boolean isCurveMode() {
        return param == null;
    }
}
