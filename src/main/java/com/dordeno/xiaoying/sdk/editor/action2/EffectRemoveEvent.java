package com.dordeno.xiaoying.sdk.editor.action2;

import android.text.TextUtils;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Puts the pasted effect in place of the effect at an index; its undo puts the removed one back.
 */
public class EffectRemoveEvent extends EditorEventData implements EffectRemoveAction, EffectDataUpdateAction {

    private final int index;
    private final EffectDataModel removed;
    private final EffectDataModel pasted;
    private final VeMSize streamSize;
    private boolean skipInsert;

    public EffectRemoveEvent(EditContext context, int index, EffectDataModel removed, EffectDataModel pasted,
                             VeMSize streamSize) {
        super(context);
        this.index = index;
        this.removed = removed;
        this.pasted = pasted;
        this.streamSize = streamSize;
    }

    @Override
    public boolean apply() {
        QStoryboard storyboard = getEditContext().getStoryboard();
        if (removed == null || pasted == null || EffectEditor.removeEffect(storyboard, removed.groupId, index) == null
                || EffectEditor.addEffect(storyboard, pasted, getEditContext().getCanvasSize(), streamSize) != 0) {
            return false;
        }
        // the new effect, added last, takes the removed one's index: those after it go after it again
        for (int i = EffectEditor.getEffectCount(storyboard, pasted.groupId) - 1; i > index; i--) {
            storyboard.getDataClip().insertEffect(EffectEditor.removeEffect(storyboard, pasted.groupId, index));
        }
        return true;
    }

    @Override
    protected CommandEvent createUndoAction() {
        EffectRemoveEvent undo = new EffectRemoveEvent(getEditContext(), index, pasted, removed, streamSize);
        undo.skipInsert = true;
        return undo;
    }

    @Override
    public int getActionType() {
        return 29;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getGroupId() {
        return removed.groupId;
    }

    @Override
    public String getCacheKey() {
        return pasted.getUniqueId();
    }

    /**
     * None: a replace brings no key frames of its own.
     */
    @Override
    public EffectKeyFrameCollection getUpdatedKeyFrameCollection() {
        return null;
    }

    @Override
    public EffectDataModel getClipCopy() {
        return pasted;
    }

    /**
     * The effect put in place of the removed one (the pasted model's), or null.
     */
    @Override
    public QEffect getEffect() {
        QStoryboard storyboard = getEditContext().getStoryboard();
        int count = EffectEditor.getEffectCount(storyboard, pasted.groupId);
        for (int i = 0; i < count; i++) {
            QEffect effect = EffectEditor.getEffect(storyboard, pasted.groupId, i);
            if (effect != null && TextUtils.equals(pasted.getUniqueId(), effect.getUniqueID())) {
                return effect;
            }
        }
        return null;
    }

    /**
     * True for an undo, whose effect is not selected again afterwards.
     */
    public boolean isSkipInsert() {
        return skipInsert;
    }
}
