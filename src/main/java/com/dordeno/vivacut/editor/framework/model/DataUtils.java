package com.dordeno.vivacut.editor.framework.model;

import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/** Reads the plugins (sub items 2001 to 3000) of a storyboard effect back into plugin models. */
public final class DataUtils {
    private static final int PLUGIN_SUB_TYPE_FIRST = 2001;
    private static final int PLUGIN_SUB_TYPE_LAST = 3000;
    private static final int PROP_DISABLED = 4332;

    private DataUtils() {
    }

    /** Every plugin of the effect at index in group groupId; empty when the effect has none. */
    public static List<ThePluginModel> getAllPlugin(QStoryboard storyboard, int groupId, int index) {
        List<ThePluginModel> plugins = new ArrayList<>();
        QEffect effect = ClipUtils.getEffect(storyboard, groupId, index);
        if (effect == null) {
            return plugins;
        }
        for (QEffect.QEffectSubItemSource source : effect.getSubItemSourceList(PLUGIN_SUB_TYPE_FIRST, PLUGIN_SUB_TYPE_LAST)) {
            String path = source.m_mediaSource == null ? null : String.valueOf(source.m_mediaSource.getSource());
            plugins.add(readPlugin(effect.getSubItemEffect(source.m_nEffctSubType, 0), path, source.m_nEffctSubType));
        }
        return plugins;
    }

    /** A new model of the plugin of that sub type, or null when the effect has no such plugin. */
    public static ThePluginModel duplicatePlugin(QStoryboard storyboard, int index, int groupId, int subType, String xytPath) {
        QEffect subItem = EffectSubItemUtils.getSubItemEffect(storyboard, groupId, index, subType);
        if (subItem == null) {
            return null;
        }
        return readPlugin(subItem, xytPath, subType);
    }

    private static ThePluginModel readPlugin(QEffect subItem, String xytPath, int subType) {
        ThePluginModel model = new ThePluginModel(xytPath, subType);
        // the template code by which a QR code's plugins are found on the server again
        model.setTemplateCode(TemplateService.getInstance().getTemplateCode(xytPath));
        model.setDisable(subItem != null && Boolean.TRUE.equals(subItem.getProperty(PROP_DISABLED)));
        return model;
    }
}
