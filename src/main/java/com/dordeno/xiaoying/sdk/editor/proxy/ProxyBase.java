/*
 * Base for commands whose events carry group id 2, the group DefaultProxy forwards to its
 * listeners.
 */
package com.dordeno.xiaoying.sdk.editor.proxy;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;

public abstract class ProxyBase extends CommandEvent {

    public ProxyBase(EditorContext context) {
        super(context);
    }

    @Override
    public int getGroupId() {
        return 2;
    }
}
