/*
 * Turns a plugin on or off on the effect at mIndex. It writes the model's disable flag to property
 * 4332 of the sub item of the plugin's sub type. The undo is a new PluginToggleOp on the model
 * from obtain, with its disable flag inverted.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.clip.QEffect;

/**
 * 插件使能
 */
public class PluginToggleOp extends EffectModifyEvent {
    private int mIndex;
    private EffectDataModel cacheItem;
    private ThePluginModel pluginModel;

    public PluginToggleOp(EditContext editContext, int index, EffectDataModel dataModel, ThePluginModel pluginModel) {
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
        return 42;
    }

    @Override
    public boolean isEnabled() {
        // Reports enabled except when the inherited undoType marks this op as a redo.
        return !(undoType == UndoType.redo);
    }

    /**
     * Returns the value that apply writes, where true means this op disables the plugin.
     */
    public boolean disable() {
        return pluginModel.isDisable();
    }

    @Override
    protected CommandEvent createRedoOp() {
        ThePluginModel pluginModel = this.pluginModel.obtain();
        // Inverting the flag makes the undo write the opposite state. For example, a disabling op
        // (true) yields an undo that writes false.
        pluginModel.setDisable(!pluginModel.isDisable());
        return new PluginToggleOp(getEditContext(), mIndex, this.cacheItem, pluginModel);
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public boolean apply() {
        QEffect effect = ClipUtils.getEffect(getEditContext().getStoryboard(), getGroupId(),
                mIndex);
        if (effect == null || pluginModel == null) {
            return false;
        }

        if (!checkEffect(effect)) {
            return false;
        }

        // The sub item must already exist. This op never creates it, and apply fails when it is
        // missing.
        QEffect subItemEffect = effect.getSubItemEffect(pluginModel.getSubType(), 0);
        if (subItemEffect == null) {
            return false;
        }

        return subItemEffect.setProperty(4332,
                pluginModel.isDisable()) == 0;
    }
}
