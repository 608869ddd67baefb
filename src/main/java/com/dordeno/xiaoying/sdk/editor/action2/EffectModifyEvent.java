package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;

/**
 * An operation that changes an effect's plugins; the plugin stage reloads them.
 */
public abstract class EffectModifyEvent extends EditorEventData implements EffectChangedData {

    public EffectModifyEvent(EditContext context) {
        super(context);
    }
}
