package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;

/**
 * An operation that updates an effect's plugin attributes; the plugin stage reloads the shown value.
 */
public abstract class EffectUpdateEvent extends EditorEventData implements EffectUpdatedData {

    public EffectUpdateEvent(EditContext context) {
        super(context);
    }
}
