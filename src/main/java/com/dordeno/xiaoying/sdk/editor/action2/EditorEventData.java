package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import xiaoying.engine.clip.QEffect;

/**
 * An operation on one effect of a group. EditorOperateManagerImpl patches its cache from
 * getActionType, getGroupId, getIndex and the model, and then tells its observers.
 */
public abstract class EditorEventData extends CommandEvent {

    public EditorEventData(EditContext context) {
        super(context);
    }

    /**
     * The context the program creates is an EditorContext.
     */
    public EditorContext getContext() {
        return (EditorContext) getEditContext();
    }

    public EditorContext getEditorContext() {
        return (EditorContext) getEditContext();
    }

    @Override
    public int getEventType() {
        return 0;
    }

    /**
     * The engine's effect that this operation works on, or null when there is none.
     */
    public QEffect getEffect() {
        return getEditContext() == null ? null
                : ClipUtils.getStoryboardEffect(getEditContext().getStoryboard(), getGroupId(), getIndex());
    }

    /**
     * Whether the effect can take sub items: it has a template.
     */
    protected boolean checkEffect(QEffect effect) {
        return effect != null && effect.getProperty(EffectEditor.PROP_PATH) != null;
    }

    protected boolean isEffectReady(QEffect effect) {
        return checkEffect(effect);
    }

    // region the effect's model: getEffectDataModel -> getEffectModel -> getCacheItemCopy -> getCacheItem -> copyCache -> getClipCopy
    public EffectDataModel getEffectDataModel() {
        return getEffectModel();
    }

    public EffectDataModel getEffectModel() {
        return getCacheItemCopy();
    }

    public EffectDataModel getCacheItemCopy() {
        return getCacheItem();
    }

    public EffectDataModel getCacheItem() {
        return copyCache();
    }

    public EffectDataModel copyCache() {
        return getClipCopy();
    }

    public EffectDataModel getClipCopy() {
        return null;
    }
    // endregion
}
