package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;

/**
 * Tells a plugin stage that its stage started.
 */
public abstract class StageStartEvent extends EditorEventData {

    public StageStartEvent(EditContext context) {
        super(context);
    }
}
