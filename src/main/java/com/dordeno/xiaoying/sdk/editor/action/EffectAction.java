package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;

/**
 * Base for per-clip edits (a clip action): by default not persistent, always counted as a change, mergeable
 * and undoable, with no redo action.
 */
public abstract class EffectAction extends ClipAction {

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
    protected CommandEvent createRedoAction() {
        return null;
    }
}
