package com.dordeno.xiaoying.sdk.effect;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;

/** The adjustable properties a template declares, as the engine reads them from its file. */
public class EffectPropertyHelper {
    /** The stand-in engine reads no template files, so a template declares none here. */
    public static QStyle.QEffectPropertyInfo[] getPropertyInfos(QEngine engine, long templateId) {
        return new QStyle.QEffectPropertyInfo[0];
    }
}
