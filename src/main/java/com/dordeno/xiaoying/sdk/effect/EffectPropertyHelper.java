package com.dordeno.xiaoying.sdk.effect;

import com.dordeno.xiaoying.sdk.constant.EffectIds;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;

/** The adjustable properties a template declares, as the engine reads them from its file. */
public class EffectPropertyHelper {
    /**
     * The stand-in engine reads no template files: only the bundled adjust template declares its
     * properties here, ids 1 to 11 at 50, fade (8) and noise (11) at 0.
     */
    public static QStyle.QEffectPropertyInfo[] getPropertyInfos(QEngine engine, long templateId) {
        QStyle.QEffectPropertyInfo[] infos = new QStyle.QEffectPropertyInfo[templateId == EffectIds.ADJUST_PARAM_ID ? 11 : 0];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new QStyle.QEffectPropertyInfo();
            infos[i].id = i + 1;
            infos[i].cur_value = infos[i].id == 8 || infos[i].id == 11 ? 0 : 50;
        }
        return infos;
    }
}
