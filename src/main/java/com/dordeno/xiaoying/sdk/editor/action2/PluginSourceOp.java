/*
 * Selects a plugin for the effect at mIndex by setting the plugin's template path and sub type as
 * a sub item source. It does not touch attributes or key frames. apply returns false on a missing
 * effect, a null plugin model, a rejected checkEffect or a nonzero engine return. The undo is a
 * PluginInsertOp for the same plugin model, with false as its last argument.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;

/**
 * 插件选择
 */
public class PluginSourceOp extends EffectModifyEvent {
    private int mIndex;
    private EffectDataModel cacheItem;
    private ThePluginModel pluginModel;
    private boolean enabled;

    public PluginSourceOp(EditContext editContext, int index, EffectDataModel dataModel, ThePluginModel pluginModel,
                          boolean enabled) {
        super(editContext);
        this.cacheItem = dataModel;
        this.pluginModel = pluginModel;
        this.mIndex = index;
        this.enabled = enabled;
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
        return 35;
    }

    @Override
    public boolean isEnabled() {
        // The caller fixes this value. PluginAttributeOp and PluginToggleOp instead derive it from
        // undoType.
        return enabled;
    }

    public ThePluginModel getPluginModel() {
        return pluginModel;
    }

    @Override
    protected CommandEvent createRedoOp() {
        return new PluginInsertOp(getEditContext(), mIndex, this.cacheItem, pluginModel, false);
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public boolean apply() {
        // The storyboard is read from the edit context without a null check, so the context must
        // already hold one.
        QEffect effect = ClipUtils.getEffect(getEditContext().getStoryboard(), getGroupId(), mIndex);
        if (effect == null || pluginModel == null) {
            return false;
        }

        if (!checkEffect(effect)) {
            return false;
        }
        // Success means setSubItemSource returned 0.
        return applySource(effect, this.pluginModel);
    }

    private boolean applySource(QEffect effect, ThePluginModel pluginModel) {
        return effect.setSubItemSource(buildSubItemSource(pluginModel
                .getXytPath(), pluginModel.getSubType())) == 0;

    }

    /**
     * Uses layer 0.0, frame type 1 and effect mode 1, the same as the other plugin ops.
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
