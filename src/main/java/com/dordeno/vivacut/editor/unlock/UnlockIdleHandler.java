/*
 * Connects the message queue's idle callback to UnlockDialogHelper.loadAdOnIdle, holding the
 * helper and context until the first idle pass.
 */
package com.dordeno.vivacut.editor.unlock;

import android.content.Context;
import android.os.MessageQueue;

class UnlockIdleHandler implements MessageQueue.IdleHandler {

    private final UnlockDialogHelper owner;
    private final Context context;

    public UnlockIdleHandler(UnlockDialogHelper owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean queueIdle() {
        // The helper returns false, so the queue drops this handler after it runs once.
        return owner.loadAdOnIdle(context);
    }
}
