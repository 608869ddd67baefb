package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;

/**
 * An operation on the project's clips. The clip observers read its type and index.
 */
public abstract class ClipAction extends CommandEvent {

    /**
     * Set when the edit only needs the open stage refreshed, not the timeline.
     */
    public boolean isRefreshOnly;

    public ClipAction(EditContext context) {
        super(context);
    }

    @Override
    public int getEventType() {
        return 1;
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

    /**
     * Whether the clip moved to another place in the list rather than changing in place.
     */
    public boolean needMove() {
        return false;
    }
}
