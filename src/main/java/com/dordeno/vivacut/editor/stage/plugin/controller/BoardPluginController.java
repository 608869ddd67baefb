package com.dordeno.vivacut.editor.stage.plugin.controller;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.framework.model.DataUtils;
import com.dordeno.vivacut.editor.stage.plugin.PluginEffectListener;
import com.dordeno.vivacut.editor.stage.plugin.PluginModelManager;
import com.dordeno.vivacut.editor.stage.plugin.PluginStageConfig;
import com.dordeno.vivacut.editor.stage.plugin.PluginStagePresenter;
import com.dordeno.xiaoying.sdk.editor.action2.EffectChangeEvent;
import com.dordeno.xiaoying.sdk.editor.action2.EffectModifyEvent;
import com.dordeno.xiaoying.sdk.editor.action2.EffectUpdateEvent;
import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameEvent;
import com.dordeno.xiaoying.sdk.editor.action2.StageRefreshEvent;
import com.dordeno.xiaoying.sdk.editor.action2.StageStartEvent;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;

import java.util.List;

import xiaoying.engine.clip.QEffect;

public class BoardPluginController implements PluginStagePresenter {
    EngineHost editorController;
    PluginEffectListener pluginStage;
    PluginStageConfig.PluginInfo pluginInfo;
    private EngineEventListener listener = new BoardEventListener(this);

    /**
     * Registers with the project manager at construction; release() must be called or this
     * controller keeps receiving command events.
     */
    public BoardPluginController(EngineHost editorController, PluginEffectListener readOnlyStage, PluginStageConfig.PluginInfo clipStage) {
        this.editorController = editorController;
        this.pluginStage = readOnlyStage;
        this.pluginInfo = clipStage;
        this.editorController.getProjectManager().addObserver(listener);
    }

    /**
     * Only the first matching event type is forwarded; any other event is ignored. An
     * EffectChangeEvent is reported to the stage as a stage stop.
     */
    void dispatchEvent(CommandEvent commandEvent) {
        if (commandEvent instanceof EffectModifyEvent) {
            pluginStage.onEffectChanged((EffectModifyEvent) commandEvent);
        } else if (commandEvent instanceof StageStartEvent) {
            pluginStage.onStageStart();
        } else if (commandEvent instanceof KeyFrameEvent) {
            handleKeyFrameEvent((KeyFrameEvent) commandEvent);
        } else if (commandEvent instanceof EffectChangeEvent) {
            pluginStage.onStageStop();
        } else if (commandEvent instanceof EffectUpdateEvent) {
            pluginStage.onEffectUpdated((EffectUpdateEvent) commandEvent);
        } else if (commandEvent instanceof StageRefreshEvent) {
            pluginStage.onStageRefresh();
        }
    }

    private void handleKeyFrameEvent(KeyFrameEvent keyFrameEvent) {
        pluginStage.onKeyFrameChanged(keyFrameEvent);
    }

    @Override
    public EffectDataModel getCurEffectDataModel() {
        // Returns null when the group has no entry at the plugin's index.
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, pluginInfo.getIndex())) {
            return effect.get(pluginInfo.getIndex());
        }
        return null;
    }

    @Override
    public void updateAttributes(List<ThePluginModel.Attribute> attributes, List<ThePluginModel.Attribute> intensity) {
        // Does nothing when the plugin's index is not valid in its group.
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, pluginInfo.getIndex())) {
            EffectDataModel dataModel = effect.get(pluginInfo.getIndex());
            // A copy of the current entry is taken before the update, so the project manager
            // receives the entry as it was rather than a shared reference.
            EffectDataModel duplicated = new EffectDataModel();
            duplicated.copyFrom(dataModel);

            ThePluginModel editing = new ThePluginModel(pluginInfo.getXytPath(), pluginInfo.getSubType());
            editing.setAttributes(attributes);
            // The backup model is built only when intensity has entries; otherwise null is passed.
            ThePluginModel backup = CollectionUtils.isEmpty(intensity) ? null : new ThePluginModel(editing.getXytPath(), pluginInfo.getSubType(), intensity);
            editorController.getProjectManager().updatePluginAttributes(pluginInfo.getIndex(), duplicated, editing, backup);
        }
    }

    @Override
    public void removePluginKeyFrames(String currentAttribute) {
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, pluginInfo.getIndex())) {
            EffectDataModel dataModel = effect.get(pluginInfo.getIndex());
            EffectDataModel duplicated = new EffectDataModel();
            duplicated.copyFrom(dataModel);
            // The attribute name is passed as the path argument of the new model.
            editorController.getProjectManager().removePluginKeyFrames(pluginInfo.getIndex(), duplicated, new ThePluginModel(currentAttribute, pluginInfo.getSubType()), true);
        }
    }

    @Override
    public void updateAnimation(int subType, KeyFrameEvent.AnimationInfo inAnim, KeyFrameEvent.AnimationInfo outAnim) {
        // The index checked and used here is the subType argument, not the plugin's stored index.
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, subType)) {
            EffectDataModel dataModel = effect.get(subType);
            editorController.getProjectManager().updateEffectAnimation(dataModel, subType, inAnim, outAnim);
        }
    }

    @Override
    public int getEffectIndex(int duration) {
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, pluginInfo.getIndex())) {
            VeRange range = effect.get(pluginInfo.getIndex()).getRange();
            if (range != null) {
                return duration - range.getmPosition();
            }
        }
        return -1;
    }

    @Override
    public List<AttributeKeyFrameModel> getAttributeKeyFrames(String subType) {
        return EffectSubItemUtils.getAttributeKeyFrames(editorController.getStoryboard(), pluginInfo.getGroupId(), pluginInfo.getIndex(), pluginInfo.getSubType(), subType);
    }

    @Override
    public void release() {
        // Pairs with the addObserver call in the constructor.
        editorController.getProjectManager().removeObserver(listener);
    }

    @Override
    public void applyCacheUpdate(int index, EffectDataModel dataModel, EffectDataModel cloneModel, int subType, int groupId, boolean b, boolean needLock) {
        editorController.getProjectManager().updateEffectCache(index, dataModel, cloneModel, subType, groupId, b, needLock);
    }

    @Override
    public void onEffectSelected(int xytPath) {
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, pluginInfo.getIndex())) {
            EffectDataModel dataModel = effect.get(pluginInfo.getIndex());
            // Does nothing when the index is invalid, the entry is null or the plugin copy cannot
            // be made.
            if (dataModel != null) {
                ThePluginModel model = DataUtils.duplicatePlugin(editorController.getStoryboard(), pluginInfo.getIndex(), pluginInfo.getGroupId(), pluginInfo.getSubType(), pluginInfo.getXytPath());
                if (model == null) return;
                model.setSubType(xytPath);
                editorController.getProjectManager().updatePluginSubType(pluginInfo.getIndex(), dataModel, model);
            }
        }
    }

    @Override
    public boolean disable() {
        // False when the sub-item is missing or the property is not a Boolean.
        QEffect item = EffectSubItemUtils.getSubItemEffect(editorController.getStoryboard(), pluginInfo.getGroupId(), pluginInfo.getIndex(), pluginInfo.getSubType());
        if (item != null) {
            Object val = item.getProperty(4332);
            if (val instanceof Boolean) {
                return (boolean) val;
            }
        }
        return false;
    }

    @Override
    public void setAutoScroll(boolean isAutoScroll) {
        // Writes the flag through setDisable on a fresh copy of the plugin. Does nothing when the
        // index is invalid, the entry is null or the copy cannot be made.
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, pluginInfo.getIndex())) {
            EffectDataModel dataModel = effect.get(pluginInfo.getIndex());
            if (dataModel != null) {
                ThePluginModel model = DataUtils.duplicatePlugin(editorController.getStoryboard(), pluginInfo.getIndex(), pluginInfo.getGroupId(), pluginInfo.getSubType(), pluginInfo.getXytPath());
                if (model == null) return;
                model.setDisable(isAutoScroll);
                editorController.getProjectManager().updatePluginDisable(pluginInfo.getIndex(), dataModel, model);
            }
        }
    }

    @Override
    public void onPresenterStart() {
        // When no copy can be made, the shared model manager keeps whatever model it already
        // holds.
        ThePluginModel model = DataUtils.duplicatePlugin(editorController.getStoryboard(), pluginInfo.getIndex(), pluginInfo.getGroupId(), pluginInfo.getSubType(), pluginInfo.getXytPath());
        if (model == null) return;
        PluginModelManager.getInstance().setModel(model);
    }

    @Override
    public void replacePlugin(ThePluginModel model) {
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, pluginInfo.getIndex())) {
            EffectDataModel dataModel = effect.get(pluginInfo.getIndex());
            if (dataModel != null) {
                // Snapshot of the plugin before replacement; unlike the other paths, it is passed
                // on even when null.
                ThePluginModel old = DataUtils.duplicatePlugin(editorController.getStoryboard(), pluginInfo.getIndex(), pluginInfo.getGroupId(), pluginInfo.getSubType(), pluginInfo.getXytPath());
                editorController.getProjectManager().replacePlugin(pluginInfo.getIndex(), dataModel, model, old);
            }
        }
    }
}
