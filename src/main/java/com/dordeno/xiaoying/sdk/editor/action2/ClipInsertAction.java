package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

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

    @Override
    public boolean apply() {
        if (model == null) {
            return false;
        }
        model.groupId = groupId;
        return EffectEditor.addEffect(getEditContext().getStoryboard(), model,
                getEditContext().getCanvasSize(), getEditContext().getStreamSize()) == 0;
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
