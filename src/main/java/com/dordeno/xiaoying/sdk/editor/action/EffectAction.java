package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.edit.action.BaseEditAction;

/**
 * Base for per-clip effect edits: by default not persistent, always counted as a change, mergeable
 * and undoable, with no redo action.
 */
public abstract class EffectAction extends BaseEditAction {

    public EffectAction(EditContext context) {
        super(context);
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public boolean hasChanges() {
        return true;
    }

    @Override
    public boolean isMergeable() {
        return true;
    }

    @Override
    public boolean canUndo() {
        return true;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    protected BaseEditAction createRedoAction() {
        return null;
    }

    public abstract int getIndex();

    public abstract int getActionType();
}
