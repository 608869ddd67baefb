/*
 * Reads a template's effect properties from the engine and wraps each one in an XPAttribute. It
 * returns an empty list, never null, when the path is empty, the template id is -1 or no property
 * infos come back.
 */
package com.dordeno.vivacut.editor.stage.plugin.util;

import android.text.TextUtils;

import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.xiaoying.sdk.effect.EffectPropertyHelper;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;

public class XPAttributeLoader {

    public static List<XPAttribute> buildAttributes(QEngine engineService, String xytFilePath) {
        List<XPAttribute> modelList = new ArrayList<>();
        if (TextUtils.isEmpty(xytFilePath)) {
            return modelList;
        }
        long templateId = TemplateService.getInstance().getTemplateID(xytFilePath);
        if (templateId != -1) {
            QStyle.QEffectPropertyInfo[] qEffectPropertyInfo = EffectPropertyHelper.getPropertyInfos(
                    engineService, templateId);
            if (qEffectPropertyInfo != null) {
                // Order follows the engine array. A null element becomes a delete-mode entry
                // rather than being skipped.
                for (int i = 0; i < qEffectPropertyInfo.length; i++) {
                    modelList.add(XPAttribute.buildXpAttribute(xytFilePath, qEffectPropertyInfo[i]));
                }
            }
        }
        return modelList;
    }
}
