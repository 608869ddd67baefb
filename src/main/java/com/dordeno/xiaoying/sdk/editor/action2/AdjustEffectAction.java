package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.clip.model.adjust.AdjustEffectParam;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;

/**
 * Applies an adjust setting (brightness, contrast ...) to the effect at an index; its undo applies
 * the previous setting. With needDelParams and no setting, the adjustment is removed.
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
        if (param == null) {
            return needDelParams && effect.setProperty(EffectEditor.PROP_ADJUST, null) == 0;
        }
        if (param.properties != null) {
            for (QStyle.QEffectPropertyData data : param.properties) {
                if (effect.setProperty(EffectEditor.PROP_STYLE_DATA, data) != 0) {
                    return false;
                }
            }
        }
        return effect.setProperty(EffectEditor.PROP_ADJUST, param.templatePath) == 0;
    }

    @Override
    protected CommandEvent createUndoAction() {
        return new AdjustEffectAction(getEditContext(), index, model, param, oldParam, oldParam == null);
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
     * An adjustment of no single effect (index below 0) is the shared one of the whole track.
     */
    @Override
    public boolean isCurveMode() {
        return index < 0;
    }
}
