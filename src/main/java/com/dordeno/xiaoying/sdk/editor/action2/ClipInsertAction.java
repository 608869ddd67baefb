package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Adds an effect made from the model to the group at an index; its undo removes it again. The
 * effect at that index then plays the new file (a clip change, for the stage that shows it).
 */
public class ClipInsertAction extends EditorEventData implements EffectAddAction, EffectAddEvent, ClipChangeAction, EffectAddOperate {

    private final int groupId;
    private final EffectDataModel model;
    private final int index;
    private final boolean themeAdd;

    public ClipInsertAction(EditContext context, int groupId, EffectDataModel model, int index, boolean themeAdd) {
        super(context);
        this.groupId = groupId;
        this.model = model;
        this.index = index;
        this.themeAdd = themeAdd;
    }

    private QEffect removed;

    /** The undo of a delete puts the removed effect back as it was (a copy of it each time). */
    void setRemovedEffect(QEffect effect) {
        removed = effect;
    }

    @Override
    public boolean apply() {
        if (model == null) {
            return false;
        }
        model.groupId = groupId;
        QStoryboard storyboard = getEditContext().getStoryboard();
        // the engine adds an effect after the others of its group: those from index on go after it
        // again, so that it stands at its index
        List<QEffect> after = new ArrayList<>();
        for (QEffect effect; (effect = EffectEditor.removeEffect(storyboard, groupId, index)) != null; ) {
            after.add(effect);
        }
        boolean added = removed != null ? storyboard.getDataClip().insertEffect(removed.duplicate()) == 0
                : EffectEditor.addEffect(storyboard, model, getEditContext().getCanvasSize(),
                getEditContext().getStreamSize()) == 0;
        for (QEffect effect : after) {
            storyboard.getDataClip().insertEffect(effect);
        }
        return added;
    }

    @Override
    protected CommandEvent createUndoAction() {
        return new UniqueItemOp(getEditContext(), index, model, -1);
    }

    @Override
    public int getOpType() {
        return 0;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getEffectIndex() {
        return index;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public EffectDataModel getClipCopy() {
        try {
            return model.copy();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
