package com.dordeno.xiaoying.sdk.editor.clip.model.adjust;

import xiaoying.engine.base.QStyle;

/**
 * One setting of the adjust effect: its property values, the template that carries them, and the
 * adjustment (label, id, intensity) that produced them.
 */
public class AdjustEffectParam {
    public QStyle.QEffectPropertyData[] properties;
    public String templatePath;
    public String label;
    public int intensity;
    public int effectId;

    public AdjustEffectParam(QStyle.QEffectPropertyData[] properties, String templatePath, String label,
                             int intensity, int effectId) {
        this.properties = properties;
        this.templatePath = templatePath;
        this.label = label;
        this.intensity = intensity;
        this.effectId = effectId;
    }
}
