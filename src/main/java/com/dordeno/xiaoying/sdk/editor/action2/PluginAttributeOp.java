/*
 * Reapplies a plugin to the effect at mIndex. It sets the plugin's template as a sub item source,
 * then writes the plugin's attributes and key frames onto the sub item of the plugin's sub type.
 * The steps run in order and stop at the first failure. The undo is a PluginInsertOp for the same
 * plugin model, with false as its last argument.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EffectPropertyUtils;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;

/**
 * 插件属性修改
 */
public class PluginAttributeOp extends EffectUpdateEvent {
    private int mIndex;
    private EffectDataModel cacheItem;
    private ThePluginModel pluginModel;

    public PluginAttributeOp(EditContext editContext, int index, EffectDataModel dataModel, ThePluginModel pluginModel) {
        super(editContext);
        this.cacheItem = dataModel;
        this.pluginModel = pluginModel;
        this.mIndex = index;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public EffectDataModel getCacheItem() {
        return cacheItem;
    }

    @Override
    public int getOpType() {
        return 41;
    }

    @Override
    public boolean isEnabled() {
        // Reports enabled except when the inherited undoType marks this op as a redo.
        return undoType != UndoType.redo;
    }

    public ThePluginModel getPluginModel() {
        return pluginModel;
    }

    @Override
    protected CommandEvent createRedoOp() {
        return new PluginInsertOp(getEditContext(), mIndex, this.cacheItem, this.pluginModel, false);
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public boolean apply() {
        QEffect effect = ClipUtils.getEffect(getEditContext().getStoryboard(), getGroupId(),
                mIndex);
        // A null plugin model fails before checkEffect runs and before anything changes in the
        // engine.
        if (effect == null || pluginModel == null) {
            return false;
        }

        if (!checkEffect(effect)) {
            return false;
        }

        // 应用插件
        if (!applySource(effect, pluginModel)) {
            return false;
        }

        // Looks up the sub item that applySource just set, by the plugin's sub type at layer 0.
        QEffect subItemEffect = effect.getSubItemEffect(pluginModel.getSubType(), 0);
        if (subItemEffect == null) {
            return false;
        }

        // Attributes are written first. Because of the short-circuit &&, applyKeyFrame runs only
        // when applyAttributes returned true.
        boolean result1 = EffectPropertyUtils.applyAttributes(subItemEffect, pluginModel.getAttributes());
        return result1 && EffectPropertyUtils.applyKeyFrame(pluginModel.getKeyFrame(), subItemEffect);
    }

    private boolean applySource(QEffect effect, ThePluginModel pluginModel) {
        return effect.setSubItemSource(buildSubItemSource(pluginModel
                .getXytPath(), pluginModel.getSubType())) == 0;
    }

    /**
     * Wraps the template path as a media source at layer 0.0, with frame type 1 and effect mode 1.
     */
    private QEffect.QEffectSubItemSource buildSubItemSource(String source, int effectSubType) {
        QEffect.QEffectSubItemSource subItemSource = new QEffect.QEffectSubItemSource();
        subItemSource.m_fLayerID = 0.0f;
        subItemSource.m_nEffctSubType = effectSubType;
        subItemSource.m_nFrameType = 1;
        subItemSource.m_mediaSource = new QMediaSource(0, false, source);
        subItemSource.m_nEffectMode = 1;
        return subItemSource;
    }

}
