/*
 * Replaces the plugin sub items of the effect at mIndex with pluginList. apply first calls
 * EffectPropertyUtils.clearSubItems with 2001 and 3000. It then sets each plugin's template source
 * and writes that plugin's attributes and key frames. A null pluginList only clears. The undo is a
 * PluginListOp that holds redoPluginList as its target, no original list, enabled false, and the
 * same manageId and endTime.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EffectPropertyUtils;

import java.util.List;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;

/**
 * 插件集合
 */
public class PluginListOp extends EffectModifyEvent {
    private final int mIndex;
    private final EffectDataModel cacheItem;
    private final List<ThePluginModel> pluginList;
    /**
     * Holds the list given as oriList. It becomes the target list of the undo op, so undoing
     * reapplies that list.
     */
    private final List<ThePluginModel> redoPluginList;
    private final boolean enabled;
    private final long startTime;
    private final long endTime;
    private final long manageId;

    public PluginListOp(EditContext editContext, int index, EffectDataModel dataModel,
                        List<ThePluginModel> targetList, List<ThePluginModel> oriList, boolean enabled, long manageId,
                        long endTime) {
        super(editContext);
        this.cacheItem = dataModel;
        this.pluginList = targetList;
        this.redoPluginList = oriList;
        this.mIndex = index;
        this.enabled = enabled;
        this.startTime = manageId; // 使用 manageId 作为 startTime
        this.endTime = endTime;
        this.manageId = manageId;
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
        return 44;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected CommandEvent createRedoOp() {
        // The undo gets null as its original list, so undoing the undo cannot rebuild a list and
        // would only clear.
        return new PluginListOp(getEditContext(), mIndex, this.cacheItem, redoPluginList, null, false, this.manageId, this.endTime);
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public boolean apply() {
        QEffect effect = ClipUtils.getEffect(getEditContext().getStoryboard(), getGroupId(), mIndex);
        if (effect == null) {
            return false;
        }

        // With no target list, the sub items are cleared without running checkEffect and apply
        // reports success. An undo made from a null oriList takes this path.
        if (pluginList == null) {
            EffectPropertyUtils.clearSubItems(effect, 2001, 3000);
            return true;
        }

        if (!checkEffect(effect)) {
            return false;
        }

        // Clearing first means plugins absent from pluginList are dropped from the effect.
        EffectPropertyUtils.clearSubItems(effect, 2001, 3000);

        // Failures are not reported per plugin. A failed source is ignored, a missing sub item is
        // skipped, and the attribute and key-frame results are discarded, so apply returns true
        // once it reaches this loop.
        for (ThePluginModel pluginModel : pluginList) {
            applySource(effect, pluginModel);
            QEffect subItemEffect = effect.getSubItemEffect(pluginModel.getSubType(), 0);
            if (subItemEffect == null) {
                continue;
            }
            EffectPropertyUtils.applyAttributes(subItemEffect, pluginModel.getAttributes());
            EffectPropertyUtils.applyKeyFrame(pluginModel.getKeyFrame(), subItemEffect);
        }
        return true;
    }

    private boolean applySource(QEffect effect, ThePluginModel pluginModel) {
        return effect.setSubItemSource(buildSubItemSource(pluginModel
                .getXytPath(), pluginModel.getSubType())) == 0;
    }

    /**
     * Builds the sub item at layer 0.0 with frame type 1 and effect mode 1. PluginAttributeOp and
     * PluginSourceOp build the same source.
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

    /**
     * Returns the id given at construction. The undo op carries it unchanged.
     */
    public long getManageId() {
        return this.manageId;
    }
}
