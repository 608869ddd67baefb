package com.dordeno.xiaoying.sdk.editor.clip.action;

import xiaoying.engine.base.QStyle;

/**
 * A clip operation that adjusts the picture (AdjustEffectParamAction is one), as the adjust stage
 * hears of it.
 */
public interface AdjustEffectOperate extends AdjustAction {

    /**
     * One setting of the adjust effect, as the adjust stage builds it.
     */
    class AdjustEffectParam extends com.dordeno.xiaoying.sdk.editor.clip.model.adjust.AdjustEffectParam {

        public AdjustEffectParam(QStyle.QEffectPropertyData[] properties, String templatePath, String label,
                                 int intensity, int effectId) {
            super(properties, templatePath, label, intensity, effectId);
        }
    }
}
