/*
 * Adds a plugin sub item to a storyboard effect or removes it, with the insert flag choosing
 * which. apply looks up the effect from the model's group and the index when it runs. It then
 * either destroys the plugin's sub item or sets a new sub item source from the plugin's file. Each
 * undo is the same operation with the flag flipped, sharing the model and the plugin model.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;

/**
 * Puts a plugin onto the effect at an index (insert true) or takes it off (insert false); its undo
 * does the opposite.
 */
public class PluginInsertOp extends EffectModifyEvent {

    private final int index;
    private final EffectDataModel model;
    private final ThePluginModel pluginModel;
    private final boolean insert;

    public PluginInsertOp(EditContext context, int index, EffectDataModel model, ThePluginModel pluginModel,
                          boolean insert) {
        super(context);
        this.index = index;
        this.model = model;
        this.pluginModel = pluginModel;
        this.insert = insert;
    }

    @Override
    public boolean apply() {
        QEffect effect = EffectEditor.getEffect(getEditContext().getStoryboard(), model.groupId, index);
        // A missing effect or plugin model makes apply return false without touching the
        // storyboard.
        if (effect == null || pluginModel == null) {
            return false;
        }
        if (!insert) {
            // Removal acts on position 0 of the plugin's sub type, and only an engine result of 0
            // counts as success.
            return effect.destorySubItemEffect(pluginModel.getSubType(), 0) == 0;
        }
        QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
        source.m_nEffctSubType = pluginModel.getSubType();
        source.m_nFrameType = 1;
        source.m_nEffectMode = 1;
        // Insertion wraps the plugin's path in a QMediaSource, with frame type and effect mode 1.
        source.m_mediaSource = new QMediaSource(0, false, pluginModel.getXytPath());
        return effect.setSubItemSource(source) == 0;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // Flipping insert makes undo and redo alternate: undoing an insert removes the plugin, and
        // undoing that removal inserts it again.
        return new PluginInsertOp(getEditContext(), index, model, pluginModel, !insert);
    }

    @Override
    public int getActionType() {
        return 43;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getGroupId() {
        return model.groupId;
    }
}
