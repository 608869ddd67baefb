package com.dordeno.xiaoying.sdk.editor.query;

import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import java.util.concurrent.CopyOnWriteArrayList;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Builds the cached models of a storyboard's effects from the effects themselves.
 */
public final class EffectQueryUtils {

    private EffectQueryUtils() {
    }

    /**
     * The models of the effects of one group, in the storyboard's order. The display size is not
     * needed to read them.
     */
    public static CopyOnWriteArrayList<EffectDataModel> queryEffects(QStoryboard storyboard, int groupId,
                                                                     VeMSize displaySize) {
        CopyOnWriteArrayList<EffectDataModel> models = new CopyOnWriteArrayList<>();
        int count = EffectEditor.getEffectCount(storyboard, groupId);
        for (int i = 0; i < count; i++) {
            QEffect effect = EffectEditor.getEffect(storyboard, groupId, i);
            if (effect != null) {
                EffectDataModel model = toModel(effect, groupId);
                model.sourceIndex = i;
                models.add(model);
            }
        }
        return models;
    }

    private static EffectDataModel toModel(QEffect effect, int groupId) {
        EffectDataModel model = new EffectDataModel();
        model.groupId = groupId;
        model.setUniqueId((String) effect.getProperty(EffectEditor.PROP_UNIQUE_ID));
        model.setFilePath((String) effect.getProperty(EffectEditor.PROP_PATH));
        Object layer = effect.getProperty(EffectEditor.PROP_LAYER);
        if (layer instanceof Float) {
            model.layerId = (Float) layer;
        }
        model.destRange = toRange(effect.getProperty(EffectEditor.PROP_DEST_RANGE));
        model.setSrcRange(toRange(effect.getProperty(EffectEditor.PROP_SRC_RANGE)));
        model.trimRange = toRange(effect.getProperty(EffectEditor.PROP_TRIM_RANGE));
        Object offset = effect.getProperty(EffectEditor.PROP_OFFSET);
        if (offset instanceof Integer) {
            model.offset = (Integer) offset;
        }
        return model;
    }

    private static VeRange toRange(Object value) {
        if (!(value instanceof QRange)) {
            return null;
        }
        QRange range = (QRange) value;
        return new VeRange(range.get(0), range.get(1));
    }
}
