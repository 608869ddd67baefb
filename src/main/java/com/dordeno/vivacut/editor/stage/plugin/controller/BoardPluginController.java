/*
 * Presenter that lets a plugin stage read and edit one plugin on one effect of the project,
 * located by pluginInfo's group id, index and sub type. It observes the project manager from
 * construction until release and forwards engine events by type to the PluginEffectListener. Most
 * edits follow one pattern: look up the group's effect list, check the index, copy the current
 * EffectDataModel, take a duplicated ThePluginModel from the storyboard, change it and hand both
 * to a project manager operation. Reads such as key frames and the disabled flag go to the
 * sub-item QEffect on the storyboard.
 */
package com.dordeno.vivacut.editor.stage.plugin.controller;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.framework.model.DataUtils;
import com.dordeno.vivacut.editor.stage.plugin.PluginEffectListener;
import com.dordeno.vivacut.editor.stage.plugin.PluginModelManager;
import com.dordeno.vivacut.editor.stage.plugin.PluginStageConfig;
import com.dordeno.vivacut.editor.stage.plugin.PluginStagePresenter;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.stage.plugin.util.XPAttributeLoader;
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

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;

public class BoardPluginController implements PluginStagePresenter {
    EngineHost editorController;
    PluginEffectListener pluginStage;
    PluginStageConfig.PluginInfo pluginInfo;
    /**
     * Kept in a field so release removes the same instance that the constructor added.
     */
    private EngineEventListener listener = new BoardEventListener(this);

    public BoardPluginController(EngineHost editorController, PluginEffectListener readOnlyStage, PluginStageConfig.PluginInfo clipStage) {
        this.editorController = editorController;
        this.pluginStage = readOnlyStage;
        this.pluginInfo = clipStage;
        // Registration happens in the constructor, so release must be called for events to stop
        // reaching pluginStage.
        this.editorController.getProjectManager().addObserver(listener);
    }

    /**
     * The instanceof checks run in order and the first match wins; an EffectChangeEvent stops the
     * stage, and events of any other type are ignored.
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
        // Returns null when the group has no effect at pluginInfo's index.
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, pluginInfo.getIndex())) {
            return effect.get(pluginInfo.getIndex());
        }
        return null;
    }

    @Override
    public void updateAttributes(List<ThePluginModel.Attribute> attributes, List<ThePluginModel.Attribute> intensity) {
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, pluginInfo.getIndex())) {
            EffectDataModel dataModel = effect.get(pluginInfo.getIndex());
            // The copy of the effect's current model goes to updatePluginList together with both
            // plugin lists.
            EffectDataModel duplicated = new EffectDataModel();
            duplicated.copyFrom(dataModel);
            // The effect's plugins are applied again as a list, this one with the new attributes;
            // undo applies the list as it was, this one with the attributes from before (intensity).
            List<ThePluginModel> before = DataUtils.getAllPlugin(editorController.getStoryboard(), pluginInfo.getGroupId(), pluginInfo.getIndex());
            List<ThePluginModel> after = new ArrayList<>();
            for (ThePluginModel plugin : before) {
                // Every plugin first has its attributes and key frames refreshed from its sub
                // item, so before holds the values the engine has now.
                readState(plugin);
                // Plugins of other sub types pass into after unchanged.
                if (plugin.getSubType() != pluginInfo.getSubType()) {
                    after.add(plugin);
                    continue;
                }
                // A non-empty intensity list overwrites this plugin's values in before, which undo
                // restores; an empty list leaves the values just read from the engine.
                if (!CollectionUtils.isEmpty(intensity)) {
                    plugin.setAttributes(intensity);
                }
                ThePluginModel editing = plugin.obtain();
                editing.setAttributes(attributes);
                after.add(editing);
            }
            editorController.getProjectManager().updatePluginList(pluginInfo.getIndex(), duplicated, before, after, 0, 0);
        }
    }

    /** Gives the plugin the values and key frames that its sub item on the effect has now. */
    private void readState(ThePluginModel plugin) {
        // When no sub item is found, every attribute keeps the curValue from its loaded template
        // and key frames are read with a null sub item.
        QEffect subItem = EffectSubItemUtils.getSubItemEffect(editorController.getStoryboard(), pluginInfo.getGroupId(), pluginInfo.getIndex(), plugin.getSubType());
        List<ThePluginModel.Attribute> values = new ArrayList<>();
        // Attributes come from the template at the plugin's xyt path; each takes the engine's
        // property data value when the sub item has it.
        for (XPAttribute attribute : XPAttributeLoader.buildAttributes(editorController.getEngine(), plugin.getXytPath())) {
            QStyle.QEffectPropertyData data = subItem == null ? null : subItem.getEffectPropData(attribute.getId());
            values.add(new ThePluginModel.Attribute(data != null ? data.mValue : attribute.curValue, attribute.getId()));
        }
        plugin.setAttributes(values);
        plugin.setArrayMap(EffectSubItemUtils.getAttributeKeyFrames(subItem, null));
    }

    @Override
    public void removePluginKeyFrames(String currentAttribute) {
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, pluginInfo.getIndex())) {
            EffectDataModel dataModel = effect.get(pluginInfo.getIndex());
            EffectDataModel duplicated = new EffectDataModel();
            duplicated.copyFrom(dataModel);
            // The plugin is applied again without the attribute's key frames.
            ThePluginModel model = DataUtils.duplicatePlugin(editorController.getStoryboard(), pluginInfo.getIndex(), pluginInfo.getGroupId(), pluginInfo.getSubType(), pluginInfo.getXytPath());
            // Nothing is changed when no plugin can be duplicated; a plugin without a key-frame
            // map is added back as it is.
            if (model == null) return;
            if (model.getKeyFrame() != null) {
                model.getKeyFrame().remove(currentAttribute);
            }
            // addPlugin receives the copied effect and the plugin without currentAttribute's key
            // frames.
            editorController.getProjectManager().addPlugin(pluginInfo.getIndex(), duplicated, model);
        }
    }

    @Override
    public void updateAnimation(int subType, KeyFrameEvent.AnimationInfo inAnim, KeyFrameEvent.AnimationInfo outAnim) {
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, subType)) {
            // AnimationInfo carries no values yet, so there is nothing to hand to the engine.
        }
    }

    @Override
    public int getEffectIndex(int duration) {
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, pluginInfo.getIndex())) {
            VeRange range = effect.get(pluginInfo.getIndex()).getRange();
            if (range != null) {
                // Converts a timeline time to one relative to the effect's start, e.g. duration
                // 5000 with the range starting at 1200 gives 3800; -1 is returned when the effect
                // or its range is missing.
                return duration - range.getmPosition();
            }
        }
        return -1;
    }

    @Override
    public List<AttributeKeyFrameModel> getAttributeKeyFrames(String subType) {
        // The key frames of the attribute named subType, at times relative to the effect.
        java.util.Map<String, List<AttributeKeyFrameModel>> keyFrames = EffectSubItemUtils.getAttributeKeyFrames(
                EffectSubItemUtils.getSubItemEffect(editorController.getStoryboard(), pluginInfo.getGroupId(), pluginInfo.getIndex(), pluginInfo.getSubType()), null);
        // Null when there is no key-frame map or the attribute named subType has no entry.
        return keyFrames == null ? null : keyFrames.get(subType);
    }

    @Override
    public void release() {
        // Removes the listener added in the constructor; afterwards no engine event reaches
        // pluginStage.
        editorController.getProjectManager().removeObserver(listener);
    }

    @Override
    public void applyCacheUpdate(int index, EffectDataModel dataModel, EffectDataModel cloneModel, int subType, int groupId, boolean b, boolean needLock) {
        // All arguments go to the project manager unchanged.
        editorController.getProjectManager().updateEffectCache(index, dataModel, cloneModel, subType, groupId, b, needLock);
    }

    @Override
    public void onEffectSelected(int xytPath) {
        // The int xytPath becomes the sub type of a duplicated plugin, which then replaces the
        // plugin with a null old model on the effect's live data model rather than a copy.
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, pluginInfo.getIndex())) {
            EffectDataModel dataModel = effect.get(pluginInfo.getIndex());
            if (dataModel != null) {
                ThePluginModel model = DataUtils.duplicatePlugin(editorController.getStoryboard(), pluginInfo.getIndex(), pluginInfo.getGroupId(), pluginInfo.getSubType(), pluginInfo.getXytPath());
                if (model == null) return;
                model.setSubType(xytPath);
                editorController.getProjectManager().replacePlugin(pluginInfo.getIndex(), dataModel, null, model);
            }
        }
    }

    @Override
    public boolean disable() {
        QEffect item = EffectSubItemUtils.getSubItemEffect(editorController.getStoryboard(), pluginInfo.getGroupId(), pluginInfo.getIndex(), pluginInfo.getSubType());
        if (item != null) {
            // The value of property 4332 is returned only when it is a Boolean; any other type, or
            // a missing sub item, gives false.
            Object val = item.getProperty(4332);
            if (val instanceof Boolean) {
                return (boolean) val;
            }
        }
        return false;
    }

    @Override
    public void setAutoScroll(boolean isAutoScroll) {
        List<EffectDataModel> effect = editorController.getProjectManager().getEffectList(pluginInfo.getGroupId());
        if (CollectionUtils.isValidIndex(effect, pluginInfo.getIndex())) {
            EffectDataModel dataModel = effect.get(pluginInfo.getIndex());
            if (dataModel != null) {
                ThePluginModel model = DataUtils.duplicatePlugin(editorController.getStoryboard(), pluginInfo.getIndex(), pluginInfo.getGroupId(), pluginInfo.getSubType(), pluginInfo.getXytPath());
                if (model == null) return;
                // The flag is stored as the plugin's disable state and enablePlugin gets its
                // inverse, so true disables the plugin and false enables it.
                model.setDisable(isAutoScroll);
                editorController.getProjectManager().enablePlugin(pluginInfo.getIndex(), dataModel, model, !model.isDisable());
            }
        }
    }

    @Override
    public void onPresenterStart() {
        // The duplicate is stored in the PluginModelManager singleton; nothing is stored when
        // duplication yields null.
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
                // old is the storyboard's current plugin and may be null; model replaces it on the
                // effect's live data model.
                ThePluginModel old = DataUtils.duplicatePlugin(editorController.getStoryboard(), pluginInfo.getIndex(), pluginInfo.getGroupId(), pluginInfo.getSubType(), pluginInfo.getXytPath());
                editorController.getProjectManager().replacePlugin(pluginInfo.getIndex(), dataModel, old, model);
            }
        }
    }
}
