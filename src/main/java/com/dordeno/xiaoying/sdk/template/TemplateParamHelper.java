package com.dordeno.xiaoying.sdk.template;

import xiaoying.engine.base.QStyle;

import com.dordeno.xiaoying.sdk.effect.EffectPropertyHelper;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;

/** Finds a template's adjustable parameter by its name. */
public class TemplateParamHelper {
    /** The id of the template's parameter of that name, -1 when it has none. */
    public static int findParamId(long templateId, String name) {
        for (QStyle.QEffectPropertyInfo info : EffectPropertyHelper.getPropertyInfos(EngineHolder.getInstance().getEngine(), templateId)) {
            if (info != null && name.equals(info.name)) {
                return info.id;
            }
        }
        return -1;
    }
}
