package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;

/**
 * Tells a plugin stage to refresh what it shows.
 */
public abstract class StageRefreshEvent extends EditorEventData {

    public StageRefreshEvent(EditContext context) {
        super(context);
    }
}
