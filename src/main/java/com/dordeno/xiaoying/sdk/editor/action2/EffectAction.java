/*
 * Sets the filter on one effect. apply finds the engine effect by the model's group and the index.
 * When the action type is 0, it installs the parameter's template as a type 2 sub item, then
 * writes the level on that sub item. The undo is a new EffectAction with the new and old
 * parameters exchanged, and getClipCopy returns a copy of the model.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;

/**
 * Sets the filter of an effect (its sub item of type 2): a new filter template (action type 0)
 * and its level; its undo puts the old filter and level back.
 */
public class EffectAction extends EditorEventData {

    /**
     * Used both to install the filter and to fetch it back, so the two steps address the same sub
     * item.
     */
    private static final int SUB_TYPE_FILTER = 2;

    /**
     * A filter and its level, as the filter panel gives them.
     */
    public static class EffectParam {
        private final String effectPath;
        /**
         * A value of -1 or lower means the template has no level parameter, and the level is then
         * sent as a fraction.
         */
        private final int paramId;
        private final int value;
        private final String icon;
        private final int actionType;
        private final boolean keyFrame;

        public EffectParam(String effectPath, int paramId, int value, String icon, int actionType, boolean keyFrame) {
            this.effectPath = effectPath;
            this.paramId = paramId;
            this.value = value;
            this.icon = icon;
            this.actionType = actionType;
            this.keyFrame = keyFrame;
        }

        public String getEffectPath() {
            return effectPath;
        }

        public int getValue() {
            return value;
        }

        public boolean isKeyFrame() {
            return keyFrame;
        }
    }

    private final int index;
    private final EffectDataModel model;
    private final EffectParam param;
    private final EffectParam oldParam;

    public EffectAction(EditContext context, int index, EffectDataModel model, EffectParam param, EffectParam oldParam) {
        super(context);
        this.index = index;
        this.model = model;
        this.param = param;
        this.oldParam = oldParam;
    }

    @Override
    public boolean apply() {
        // A null param makes apply fail without touching the storyboard.
        QEffect effect = param == null ? null : ClipUtils.getEffect(getEditContext().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }
        // Any other action type, or an empty path, skips the install and changes only the level of
        // the filter already on the effect.
        if (param.actionType == 0 && param.effectPath != null && !param.effectPath.isEmpty()) {
            QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
            source.m_nEffctSubType = SUB_TYPE_FILTER;
            source.m_nFrameType = 1;
            source.m_nEffectMode = 1;
            source.m_mediaSource = new QMediaSource(0, false, param.effectPath);
            // A nonzero result from the install stops apply before the level is written.
            if (effect.setSubItemSource(source) != 0) {
                return false;
            }
        }
        // Without a filter sub item, apply fails; otherwise a paramId of -1 or lower sends value /
        // 100, so 75 becomes 0.75.
        QEffect filter = effect.getSubItemEffect(SUB_TYPE_FILTER, 0);
        if (filter == null) {
            return false;
        }
        // A template without a level parameter takes the level as a fraction of 100.
        return param.paramId > -1
                ? filter.setProperty(4129, new QStyle.QEffectPropertyData(param.paramId, param.value)) == 0
                : filter.setProperty(4164, param.value / 100.0f) == 0;
    }

    @Override
    public boolean isUndoable() {
        // With no old parameter there is nothing to put back.
        return oldParam != null;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // Exchanging the parameters makes the undo's apply install and set the old filter and
        // level.
        return new EffectAction(getEditContext(), index, model, oldParam, param);
    }

    /**
     * A level change (action type 1) leaves the chosen filter as it is.
     */
    public boolean isSilentUpdate() {
        return param != null && param.actionType == 1;
    }

    public String getEffectPath() {
        return param == null ? null : param.effectPath;
    }

    public EffectParam getParam() {
        return param;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getGroupId() {
        // The group is read from the model on each call, so it follows any later change to
        // model.groupId.
        return model.groupId;
    }

    @Override
    public EffectDataModel getClipCopy() {
        try {
            // A model that refuses to copy gives null instead of throwing.
            return model.copy();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
